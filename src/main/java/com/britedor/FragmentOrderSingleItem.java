/*
 * Shows a popup for one ordered item. setData stores the title, description, colour and zero-based
 * position, and onCreateView applies them, so setData must run before the view is created. A tap
 * anywhere on the popup removes the fragment.
 */
package com.britedor;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

public class FragmentOrderSingleItem extends Fragment
{
  @BindView(R.id.popup)
  RelativeLayout mPopup;
  @BindView(R.id.text)
  TextView mTitle;
  @BindView(R.id.description)
  TextView mDescription;
  @BindView(R.id.handler)
  TextView mCircle;

  /**
   * These fields hold the values from setData until the view is built, and they are not saved in
   * any instance state.
   */
  private String title;
  private int color;
  private int pos;

  private String description;

  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
  {
    final View view = inflater.inflate(R.layout.fragment_order_single, container, false);
    ButterKnife.bind(this, view);

    // A null title leaves the layout's own text in place.
    if(title != null)
      mTitle.setText(title);

    // The description view becomes visible only when a description is set; otherwise it keeps the
    // visibility from the layout.
    if(description != null) {
      mDescription.setVisibility(View.VISIBLE);
      mDescription.setText(description);
    }

    mPopup.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Removed through the FragmentManager that the popup was added to.
        getFragmentManager().beginTransaction().remove(FragmentOrderSingleItem.this).commit();
      }
    });

    // The position badge gets an oval background in the colour given to setData.
    ShapeDrawable background = new ShapeDrawable();
    background.setShape(new OvalShape());
    background.getPaint().setColor(color);
    mCircle.setBackground(background);
    // The position is zero-based and is shown one-based, so a pos of 0 shows as "1".
    mCircle.setText(String.valueOf(pos+1));

    return view;
  }

  public void setData(final String title, final String description, final int color, final int pos)
  {
    this.title = title;
    this.description = description;
    this.color = color;
    this.pos = pos;
  }
}
