/*
 * ButterKnife binding for ActivityPdfViewer: it finds the toolbar and the WebView under a root
 * view, assigns them to the activity's fields, and clears both in unbind.
 */
package com.britedor;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

public class ActivityPdfViewer_ViewBinding implements Unbinder {
  private ActivityPdfViewer target;

  @UiThread
  public ActivityPdfViewer_ViewBinding(ActivityPdfViewer target) {
    // The decor view is used as the search root, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityPdfViewer_ViewBinding(ActivityPdfViewer target, View source) {
    this.target = target;

    target.mViewToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
    // Both lookups throw if the id is missing or the view has another type, so the layout must
    // contain a Toolbar and a WebView with these ids.
    target.mViewWebView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.webview, "field 'mViewWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityPdfViewer target = this.target;
    // A second call to unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewToolbar = null;
    target.mViewWebView = null;
  }
}
