/*
 * A password-strength panel with three bars and a label, inflated from a layout. The host calls
 * setEditextListener to attach its EditText. After that, every text change re-rates the trimmed
 * text with AppUtils.getPasswordStrength and recolours the bars, and focus changes show or hide
 * the panel. passwordEdit and passwordText are package-private so PassTextWatcher can read and
 * write them.
 */
package com.garvebex.la.ui.view.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.common.utils.AppUtils;

import com.garvebex.la.R;

public class MyPassLinearLayout extends LinearLayout
{
  EditText passwordEdit;
  private ImageView strengthBar1;
  private ImageView strengthBar2;
  private ImageView strengthBar3;
  private TextView strengthLabel;
  /**
   * A rating from 0 to 3 that updateStrength maps to colours. It starts at 0, so isWeak is true
   * before anything is typed.
   */
  private int passwordStatus = 0;
  private TextWatcher textWatcher = new PassTextWatcher(this);
  String passwordText;

  public MyPassLinearLayout(Context paramContext)
  {
    super(paramContext);
    // "layout_inflater" is the inflater service name. Inflating with this as the root attaches the
    // children, so findViews can find them.
    LayoutInflater localLayoutInflater = (LayoutInflater)paramContext.getSystemService("layout_inflater");
    localLayoutInflater.inflate(R.layout.linerlayout_pass, this);
    findViews();
  }

  public MyPassLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    LayoutInflater localLayoutInflater = (LayoutInflater)paramContext.getSystemService("layout_inflater");
    localLayoutInflater.inflate(R.layout.linerlayout_pass, this);
    findViews();
  }
  private void bindListeners() {
    // Runs only from setEditextListener. Until then passwordEdit is null and no text or focus
    // events reach this panel.
    this.passwordEdit.addTextChangedListener(this.textWatcher);
    // setOnFocusChangeListener keeps a single listener, so this replaces any focus listener the
    // EditText already had.
    this.passwordEdit.setOnFocusChangeListener(new PassFocusListener(this));
  }
  private void findViews() {
    strengthBar1 = ((ImageView)findViewById(R.id.v_pas_1));
    strengthBar2 = ((ImageView)findViewById(R.id.v_pas_2));
    strengthBar3 = ((ImageView)findViewById(R.id.v_pas_3));
    strengthLabel = ((TextView)findViewById(R.id.tx_pas));
  }

  public void hide()
  {
    setVisibility(View.GONE);
  }

  public void show()
  {
    setVisibility(View.VISIBLE);
  }

  public int getPasswordStatus()
  {
    return this.passwordStatus;
  }

  /**
   * Must be called once the host's EditText exists, or the panel never updates.
   */
  public void setEditextListener(EditText paramEditText)
  {
    this.passwordEdit = paramEditText;
    bindListeners();
  }

  public boolean isWeak()
  {
    // Ratings 0 and 1 count as weak; 2 and 3 do not.
    return passwordStatus < 2;
  }

  void updateStrength(String paramString)
  {
    // The status is stored before the switch, so a rating outside 0 to 3 updates the status but
    // leaves the bars and label unchanged. For example, rating 2 turns the first two bars yellow
    // and sets the middle label.
    passwordStatus = AppUtils.getPasswordStrength(paramString);
    switch (passwordStatus)
    {
    case 0:
      strengthLabel.setText(R.string.weak);
      strengthBar1.setBackgroundColor(AppUtils.getColor(R.color.pass_gray));
      strengthBar2.setBackgroundColor(AppUtils.getColor(R.color.pass_gray));
      strengthBar3.setBackgroundColor(AppUtils.getColor(R.color.pass_gray));
      break;
    case 1:
      strengthLabel.setText(R.string.weak);
      strengthBar1.setBackgroundColor(AppUtils.getColor(R.color.pass_red));
      strengthBar2.setBackgroundColor(AppUtils.getColor(R.color.pass_gray));
      strengthBar3.setBackgroundColor(AppUtils.getColor(R.color.pass_gray));
      break;
    case 2:
      strengthLabel.setText(R.string.center);
      strengthBar1.setBackgroundColor(AppUtils.getColor(R.color.pass_yellow));
      strengthBar2.setBackgroundColor(AppUtils.getColor(R.color.pass_yellow));
      strengthBar3.setBackgroundColor(AppUtils.getColor(R.color.pass_gray));
      break;
    case 3:
      strengthLabel.setText(R.string.strong);
      strengthBar1.setBackgroundColor(AppUtils.getColor(R.color.green));
      strengthBar2.setBackgroundColor(AppUtils.getColor(R.color.green));
      strengthBar3.setBackgroundColor(AppUtils.getColor(R.color.green));
      break;
    default:
      break;
    }
  }
}
