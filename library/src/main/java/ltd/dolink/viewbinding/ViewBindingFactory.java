/*
 * Builds ViewBinding instances by reflectively calling the public static inflate and bind methods
 * that a binding class declares with the same names and parameter types as this interface. The
 * factory returned by of captures the class, and each of its three methods hands a method name, an
 * exact parameter-type array and the arguments to one private helper. The helper looks the method
 * up, invokes it with a null receiver because it is static, and casts the result to T. Unchecked
 * exceptions thrown inside the binding come out unchanged, checked ones are wrapped in
 * IllegalStateException, and a method that cannot be found or accessed becomes
 * IllegalArgumentException.
 */
package ltd.dolink.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

/**
 * ViewBinding 工厂，新建<code>inflated</code>或<code>bound</code>的ViewBinding
 *
 * @param <T> {@link ViewBinding}子类类型
 */
public interface ViewBindingFactory<T extends ViewBinding>
{
  /**
   * 调用ViewBinding生成类的同名公共静态方法的工厂
   *
   * @param viewBindingClass 目标ViewBinding类型的{@link Class}
   * @param <T> {@link ViewBinding}子类类型
   * @return 新建的工厂
   */
  static @NonNull <T extends ViewBinding> ViewBindingFactory<T> of(
      @NonNull Class<T> viewBindingClass)
  {
    // Fails when the factory is created rather than on its first call when no class is given.
    Objects.requireNonNull(viewBindingClass);
    return new ViewBindingFactory<T>()
    {
      @Override
      public @NonNull T inflate(@NonNull LayoutInflater inflater)
      {
        return call("inflate", new Class<?>[] {LayoutInflater.class}, inflater);
      }

      @Override
      public @NonNull T inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
          boolean attachToParent)
      {
        // The array names boolean.class rather than Boolean.class because getMethod matches
        // parameter types exactly; invoke unboxes attachToParent on the way in.
        return call("inflate", new Class<?>[] {LayoutInflater.class, ViewGroup.class, boolean.class},
            inflater, parent, attachToParent);
      }

      @Override
      public @NonNull T bind(@NonNull View rootView)
      {
        return call("bind", new Class<?>[] {View.class}, rootView);
      }

      private T call(String name, Class<?>[] parameterTypes, Object... arguments)
      {
        try
        {
          // Class.cast checks the returned object against T and lets a null result through
          // unchanged.
          return viewBindingClass.cast(
              viewBindingClass.getMethod(name, parameterTypes).invoke(null, arguments));
        }
        catch (InvocationTargetException e)
        {
          // The binding's own exception reaches the caller as itself.
          Throwable cause = e.getCause();
          // Unwrapping lets a binding's own error, such as its NullPointerException for a missing
          // view, reach the caller with its message intact.
          if (cause instanceof RuntimeException)
            throw (RuntimeException) cause;
          if (cause instanceof Error)
            throw (Error) cause;
          throw new IllegalStateException(cause);
        }
        catch (ReflectiveOperationException e)
        {
          // NoSuchMethodException from getMethod and IllegalAccessException from invoke land here;
          // InvocationTargetException is also a ReflectiveOperationException, so its catch must
          // come first.
          throw new IllegalArgumentException(
              viewBindingClass.getName() + " has no public static " + name + " method", e);
        }
      }
    };
  }

  /** 新建<code>inflated</code>的ViewBinding */
  @NonNull T inflate(@NonNull LayoutInflater inflater);

  /** 新建<code>inflated</code>的ViewBinding，按attachToParent加入parent或不加入 */
  @NonNull T inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent);

  /** 新建<code>bound</code>到已有rootView的ViewBinding */
  @NonNull T bind(@NonNull View rootView);
}
