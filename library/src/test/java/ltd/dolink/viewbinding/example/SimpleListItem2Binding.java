/*
 * Hand-written binding for android.R.layout.simple_list_item_2 whose public static inflate and
 * bind methods have the exact signatures ViewBindingFactory.of finds by reflection. Both inflate
 * variants inflate the layout and then delegate to bind, which looks up text1 and text2 and throws
 * a NullPointerException naming the first ID it cannot find.
 */
package ltd.dolink.viewbinding.example;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** The binding that Android's view binding would generate for android.R.layout.simple_list_item_2. */
public final class SimpleListItem2Binding implements ViewBinding
{
  private final View rootView;
  public final TextView text1;
  public final TextView text2;

  private SimpleListItem2Binding(View rootView, TextView text1, TextView text2)
  {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  public View getRoot()
  {
    return rootView;
  }

  public static SimpleListItem2Binding inflate(LayoutInflater inflater)
  {
    // Inflates with no parent, so the root is detached.
    return inflate(inflater, null, false);
  }

  public static SimpleListItem2Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent)
  {
    // attachToRoot is always false so the returned view is the layout root rather than parent;
    // attaching is done by hand below, which needs a non-null parent.
    View root = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
    if (attachToParent)
      parent.addView(root);
    return bind(root);
  }

  public static SimpleListItem2Binding bind(View rootView)
  {
    // id holds the last ID looked up, so the message names the first missing view: with text1
    // present and text2 absent, it names text2.
    int id = android.R.id.text1;
    TextView text1 = rootView.findViewById(id);
    if (text1 != null)
    {
      id = android.R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 != null)
        return new SimpleListItem2Binding(rootView, text1, text2);
    }
    // getResourceName gives the package:type/entry form, for example android:id/text1, which the
    // test matches exactly.
    throw new NullPointerException(
        "Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
