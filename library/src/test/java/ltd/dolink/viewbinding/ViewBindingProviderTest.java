/*
 * Robolectric tests for ViewBindingProvider, using ExampleActivity and the hand-written
 * SimpleListItem2Binding. Each test instance starts the activity, so its own provider already
 * exists, and inflates a detached simple_list_item_2 root for the bind cases. Tests cover the
 * inflate and bind paths, emptying of providers on ON_DESTROY, a caller-supplied factory, closing
 * by hand, null arguments, and how exceptions from the binding class surface.
 */
package ltd.dolink.viewbinding;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewbinding.ViewBinding;

import java.util.Arrays;
import java.util.List;

import ltd.dolink.viewbinding.example.ExampleActivity;
import ltd.dolink.viewbinding.example.SimpleListItem2Binding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingProviderTest
{
  /**
   * setup() runs the activity through create, start and resume; the field initializers depend on
   * this order, since activity, inflater and root each use the one before.
   */
  private final ActivityController<ExampleActivity> controller =
      Robolectric.buildActivity(ExampleActivity.class).setup();
  private final ExampleActivity activity = controller.get();
  private final LayoutInflater inflater = activity.getLayoutInflater();
  /**
   * A null parent leaves the root with no parent, so bind works on a detached view.
   */
  private final View root = inflater.inflate(android.R.layout.simple_list_item_2, null);

  private ViewBindingProvider.Builder<SimpleListItem2Binding> builder()
  {
    // Each call makes a new Builder for the activity and binding class.
    return ViewBindingProvider.of(activity, SimpleListItem2Binding.class);
  }

  @Test
  public void inflateHoldsTheBindingWhoseRootTheActivityShows()
  {
    SimpleListItem2Binding binding = activity.provider.getViewBinding().get();
    ViewGroup content = activity.findViewById(android.R.id.content);
    // setContentView puts the binding's root as the only child of the android.R.id.content
    // container.
    assertSame(binding.getRoot(), content.getChildAt(0));
  }

  @Test
  public void inflateUnderParentAttachesOnlyWhenAsked()
  {
    FrameLayout parent = new FrameLayout(activity);
    View attached = builder().inflate(inflater, parent, true).getViewBinding().get().getRoot();
    View detached = builder().inflate(inflater, parent, false).getViewBinding().get().getRoot();
    assertSame(parent, attached.getParent());
    // With attachToParent false, the factory inflates against parent but never adds the root to
    // it.
    assertNull(detached.getParent());
  }

  @Test
  public void bindHoldsTheViewsInsideTheRootView()
  {
    SimpleListItem2Binding binding = builder().bind(root).getViewBinding().get();
    assertSame(root, binding.getRoot());
    assertSame(root.findViewById(android.R.id.text2), binding.text2);
  }

  @Test
  public void destroyEmptiesEveryProviderOfABuilderAndRemovesItsObservers()
  {
    // The cast holds because ExampleActivity returns its own LifecycleRegistry.
    LifecycleRegistry lifecycle = (LifecycleRegistry) activity.getLifecycle();
    // Hears ON_DESTROY after the providers below, before the activity's own.
    int[] observersLeft = {-1};
    lifecycle.addObserver(
        (LifecycleEventObserver) (source, event) -> observersLeft[0] = lifecycle.getObserverCount());
    ViewBindingProvider.Builder<SimpleListItem2Binding> builder = builder();
    List<ViewBindingProvider<SimpleListItem2Binding>> providers = Arrays.asList(
        builder.inflate(inflater), builder.inflate(inflater, null, false), builder.bind(root),
        activity.provider);
    // Stopping without destroying shows that all four providers still hold their bindings in the
    // stopped state.
    controller.pause().stop();
    providers.forEach(provider -> assertTrue(provider.getViewBinding().isPresent()));
    controller.destroy();
    providers.forEach(provider -> assertFalse(provider.getViewBinding().isPresent()));
    // The test expects exactly two observers to remain registered at the moment this one hears
    // ON_DESTROY, the last event it receives.
    assertEquals(2, observersLeft[0]);
  }

  @Test
  public void aCallersOwnFactoryMakesTheBinding()
  {
    // Made by hand, so assertSame below can only pass if the provider takes the binding from the
    // supplied factory.
    SimpleListItem2Binding made = SimpleListItem2Binding.bind(root);
    ViewBindingFactory<SimpleListItem2Binding> factory =
        new ViewBindingFactory<SimpleListItem2Binding>()
        {
          @Override
          public SimpleListItem2Binding inflate(LayoutInflater inflater)
          {
            return made;
          }

          @Override
          public SimpleListItem2Binding inflate(LayoutInflater inflater, ViewGroup parent,
              boolean attachToParent)
          {
            return null;
          }

          @Override
          public SimpleListItem2Binding bind(View rootView)
          {
            return null;
          }
        };
    assertSame(made, ViewBindingProvider.of(activity, factory).inflate(inflater).getViewBinding().get());
  }

  @Test
  public void aProviderByHandClosesOnceAndRefusesNull() throws Exception
  {
    SimpleListItem2Binding binding = SimpleListItem2Binding.bind(root);
    ViewBindingProvider<SimpleListItem2Binding> provider = new ViewBindingProvider<>(binding);
    assertSame(binding, provider.getViewBinding().get());
    // A second close must not throw, and the provider stays empty afterwards.
    provider.close();
    provider.close();
    assertFalse(provider.getViewBinding().isPresent());
    // try-with-resources closes the resource at the end of the block; provider keeps the reference
    // so the emptied state can be checked afterwards.
    try (ViewBindingProvider<SimpleListItem2Binding> resource = new ViewBindingProvider<>(binding))
    {
      provider = resource;
    }
    assertFalse(provider.getViewBinding().isPresent());

    assertThrows(NullPointerException.class, () -> new ViewBindingProvider<>(null));
    assertThrows(NullPointerException.class,
        () -> ViewBindingProvider.of(null, SimpleListItem2Binding.class));
    // Casting null to ViewBindingFactory selects the factory overload of of rather than the Class
    // overload.
    assertThrows(NullPointerException.class,
        () -> ViewBindingProvider.of(activity, (ViewBindingFactory<ViewBinding>) null));
  }

  @Test
  public void theBindingClassesOwnErrorsReachTheCaller()
  {
    // A bare FrameLayout has no text1, so the binding class's own NullPointerException and its
    // message are expected to pass through unchanged.
    NullPointerException missing = assertThrows(NullPointerException.class,
        () -> builder().bind(new FrameLayout(activity)));
    assertEquals("Missing required view with ID: android:id/text1", missing.getMessage());

    // The ViewBinding interface declares no static bind(View), so the lookup fails; the test
    // expects the resulting message to name that class.
    RuntimeException noMethod = assertThrows(RuntimeException.class,
        () -> ViewBindingProvider.of(activity, ViewBinding.class).bind(root));
    assertTrue(noMethod.getMessage().contains(ViewBinding.class.getName()));
  }
}
