/*
 * An Activity that serves as its own LifecycleOwner by forwarding each callback to a
 * LifecycleRegistry, and in onCreate shows the root of a provider's binding as its content. Upward
 * events are sent after the super call and downward ones before it, so observers hear ON_PAUSE,
 * ON_STOP and ON_DESTROY while the Activity has not yet run its own teardown.
 */
package ltd.dolink.viewbinding.example;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import ltd.dolink.viewbinding.ViewBindingProvider;

/** Example: an Activity, its own LifecycleOwner, that shows the root of a provider's binding. */
public class ExampleActivity extends Activity implements LifecycleOwner
{
  /**
   * The registry needs its owner, so it is built with this when the instance is constructed.
   */
  private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
  /**
   * Public so tests can read the provider created in onCreate.
   */
  public ViewBindingProvider<SimpleListItem2Binding> provider;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The provider is created, and the content view set, before ON_CREATE is dispatched.
    provider = ViewBindingProvider.of(this, SimpleListItem2Binding.class).inflate(getLayoutInflater());
    provider.getViewBinding().ifPresent(binding -> setContentView(binding.getRoot()));
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
  }

  @Override
  protected void onPause()
  {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    super.onStop();
  }

  @Override
  protected void onDestroy()
  {
    // Dispatched before super.onDestroy, so observers can still empty providers while the views
    // are attached.
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    super.onDestroy();
  }

  @Override
  public Lifecycle getLifecycle()
  {
    return lifecycle;
  }
}
