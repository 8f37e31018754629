/*
 * Shows the strength panel while the password field has focus and sets it to GONE when focus
 * leaves, logging each change.
 */
package com.garvebex.la.ui.view.widget;

import android.util.Log;
import android.view.View;

class PassFocusListener implements View.OnFocusChangeListener
{

    final MyPassLinearLayout layout;

    PassFocusListener(MyPassLinearLayout LinearLayout)
    {
        this.layout=LinearLayout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("MyPassLinearLayout","hasFocus--->"+hasFocus);
        if (hasFocus){
            layout.show();
        }
        else{
            layout.hide();
        }
    }
}
