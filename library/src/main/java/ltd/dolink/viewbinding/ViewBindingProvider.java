package ltd.dolink.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;
import java.util.Optional;

/**
 * ViewBinding 动态工厂类， 根据上下文设置的生命周期储存未销毁的viewBinding，一旦上下文条件失效则为空
 *
 * @param <T> {@link ViewBinding}子类类型
 */
public class ViewBindingProvider<T extends ViewBinding> implements AutoCloseable
{
  private static final String TAG = "ViewBindingProvider";

  /**
   * The Optional is replaced, not mutated. It is present from construction until close() and then
   * empty for good, since nothing repopulates it.
   */
  private Optional<T> viewBinding;

  public ViewBindingProvider(@NonNull T viewBinding)
  {
    // Rejects null with a NullPointerException, so a new provider always starts with a binding
    // present.
    this.viewBinding = Optional.of(Objects.requireNonNull(viewBinding));
  }

  // 工厂

  /**
   * 利用{@link ViewBindingFactory#of(Class)}构建ViewBinding新建的Builder
   *
   * @param lifecycleOwner ActivityLifecycleOwner
   * @param viewBindingClass 目标ViewBinding类型的{@link Class}
   * @param <T> {@link ViewBinding}子类类型
   * @return 新建的Builder
   * @see ViewBindingFactory#of(Class)
   */
  public static <T extends ViewBinding> Builder<T> of(
      @NonNull LifecycleOwner lifecycleOwner, @NonNull Class<T> viewBindingClass)
  {
    return of(lifecycleOwner, ViewBindingFactory.of(viewBindingClass));
  }

  /**
   * 新建ViewBinding的Builder
   *
   * @param lifecycleOwner ActivityLifecycleOwner
   * @param factory 目标ViewBinding的工厂
   * @param <T> {@link ViewBinding}子类类型
   * @return 新建的Builder
   * @see ViewBindingFactory#of(Class)
   */
  public static <T extends ViewBinding> Builder<T> of(
      @NonNull LifecycleOwner lifecycleOwner, @NonNull ViewBindingFactory<T> factory)
  {
    return new Builder<>(lifecycleOwner, factory);
  }

  /**
   * Builder类
   *
   * @param <T> {@link ViewBinding}子类类型
   */
  public static class Builder<T extends ViewBinding>
  {
    @NonNull final LifecycleOwner lifecycleOwner;
    @NonNull
    final
    ViewBindingFactory<T> factory;

    public Builder(@NonNull LifecycleOwner lifecycleOwner,
        @NonNull ViewBindingFactory<T> factory)
    {
      // Both arguments fail fast on null here rather than later inside inflate or bind.
      this.lifecycleOwner = Objects.requireNonNull(lifecycleOwner);
      this.factory = Objects.requireNonNull(factory);
    }

    /**
     * 新建一个<code>inflated</code>的ViewBinding的Provider
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @return 新建的ViewBindingProvider
     * @see ViewBindingFactory#inflate(LayoutInflater)
     * @see ViewBindingProvider
     */
    @MainThread
    public @NonNull ViewBindingProvider<T> inflate(@NonNull LayoutInflater inflater)
    {
      // Each call builds a fresh binding and registers its own observer, so one Builder can serve
      // several providers. Each is closed on the owner's destroy.
      ViewBindingProvider<T> viewBindingProvider =
          new ViewBindingProvider<>(this.factory.inflate(inflater));

      // 设置生命周期钩子
      this.lifecycleOwner
          .getLifecycle()
          .addObserver(
              new LifecycleEventObserver()
              {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source,
                    @NonNull Lifecycle.Event event)
                {
                  // Lifecycle.Event declares only ON_ANY after ON_DESTROY, so this matches
                  // ON_DESTROY and ON_ANY and ignores earlier events. The observer is removed
                  // first so the lifecycle stops holding this provider.
                  if (event.compareTo(Lifecycle.Event.ON_DESTROY) >= 0)
                  {
                    // 销毁生命周期钩子
                    Builder.this.lifecycleOwner.getLifecycle().removeObserver(this);
                    // Dispose ViewBinding
                    viewBindingProvider.close();
                  }
                }
              });

      return viewBindingProvider;
    }

    /**
     * 新建一个<code>inflated</code>的ViewBinding的Provider
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param parent The parent view that the fragment's UI should be attached to. The
     * fragment should not add the view itself, but this can be used to generate
     * the LayoutParams of the view.
     * @param attachToParent whether the inflated hierarchy should be attached to the
     * container parameter
     * @return 新建的ViewBindingProvider
     * @see ViewBindingFactory#inflate(LayoutInflater, ViewGroup, boolean)
     * @see ViewBindingProvider
     */
    @MainThread
    public @NonNull ViewBindingProvider<T> inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent)
    {
      // Same lifecycle rules as inflate(LayoutInflater). The binding is emptied on ON_DESTROY of
      // the owner passed to the Builder.
      ViewBindingProvider<T> viewBindingProvider =
          new ViewBindingProvider<>(this.factory.inflate(inflater, parent, attachToParent));

      // 设置生命周期钩子
      this.lifecycleOwner
          .getLifecycle()
          .addObserver(
              new LifecycleEventObserver()
              {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source,
                    @NonNull Lifecycle.Event event)
                {
                  if (event.compareTo(Lifecycle.Event.ON_DESTROY) >= 0)
                  {
                    // 销毁生命周期钩子
                    Builder.this.lifecycleOwner.getLifecycle().removeObserver(this);
                    // Dispose ViewBinding
                    try
                    {
                      viewBindingProvider.close();
                    }
                    catch (Exception e)
                    {
                    }
                  }
                }
              });

      return viewBindingProvider;
    }

    /**
     * 新建一个<code>bound</code>ViewBinding的Provider
     *
     * @see ViewBindingFactory#bind(View)
     * @see ViewBindingProvider
     */
    @MainThread
    public @NonNull ViewBindingProvider<T> bind(@NonNull View rootView)
    {
      // Same lifecycle rules as inflate. The provider holds whatever the factory binds to rootView
      // until the owner is destroyed.
      ViewBindingProvider<T> viewBindingProvider =
          new ViewBindingProvider<>(this.factory.bind(rootView));

      // 设置生命周期钩子
      this.lifecycleOwner
          .getLifecycle()
          .addObserver(
              new LifecycleEventObserver()
              {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source,
                    @NonNull Lifecycle.Event event)
                {
                  if (event.compareTo(Lifecycle.Event.ON_DESTROY) >= 0)
                  {
                    // 销毁生命周期钩子
                    Builder.this.lifecycleOwner.getLifecycle().removeObserver(this);
                    // Dispose ViewBinding
                    try
                    {
                      viewBindingProvider.close();
                    }
                    catch (Exception e)
                    {
                    }
                  }
                }
              });

      return viewBindingProvider;
    }
  }

  // viewBinding提供者方法

  /**
   * 获取viewBinding，如果生命周期未结束则为viewBinding实体，反之为空<p>
   *
   * @return {@link Optional} for @NotNull containing viewBinding
   */
  @NonNull public Optional<T> getViewBinding()
  {
    // Returns the current Optional. One fetched before close() still holds the binding, so fetch
    // again each time instead of caching it.
    return this.viewBinding;
  }

  /** 销毁ViewBinding，如果viewBinding已为空则不作为 */
  @Override
  public void close()
  {
    // A second close() call, for example a manual call followed by the destroy hook, does nothing.
    if (this.viewBinding.isPresent())
      this.viewBinding = Optional.empty();
  }
}
