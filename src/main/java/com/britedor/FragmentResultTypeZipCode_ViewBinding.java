/*
 * Copies the four views this result fragment needs from the inflated layout into its fields, on
 * top of the bindings the parent binder makes, and clears them again on unbind.
 */
package com.britedor;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.britedor.custom.LoadingView;

public class FragmentResultTypeZipCode_ViewBinding extends FragmentResultType_ViewBinding {
    private FragmentResultTypeZipCode target;

    public FragmentResultTypeZipCode_ViewBinding(FragmentResultTypeZipCode target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong type makes binding fail at
        // once rather than leave a null field.
        target.webView = Utils.findRequiredViewAsType(source, R.id.map, "field 'webView'", WebView.class);
        target.mViewAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mViewAnswer'", TextView.class);
        target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
        target.mViewAnswerContainer = Utils.findRequiredViewAsType(source, R.id.answer_container, "field 'mViewAnswerContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FragmentResultTypeZipCode target = this.target;
        // A second unbind throws, because the first one has already cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.mViewAnswer = null;
        target.mViewLoading = null;
        target.mViewAnswerContainer = null;

        // This binder's own fields are cleared before the parent binder clears the inherited ones.
        super.unbind();
    }
}
