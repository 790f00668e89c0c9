/*
 * A LinearLayout that inflates the dial pad layout into itself and passes settings down to
 * matching views in that tree. After inflation each Digit found gets the DTMF flag, and
 * setAddressWidget hands the given address field to each AddressWidgetAware view found. Both
 * searches use a recursive walk that descends into nested groups but matches only views that are
 * not groups.
 */
package com.dalvolor.pro.hdUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalvolor.pro.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Numpad extends LinearLayout implements AddressWidgetAware {
   private boolean playDtmf;

   /**
    * Stores the flag only; Digits that were already configured keep their old value.
    */
   public void setPlayDtmf(boolean playDtmf) {
      this.playDtmf = playDtmf;
   }

   public Numpad(Context context, boolean playDtmf) {
      super(context);
      this.playDtmf = playDtmf;
      LayoutInflater.from(context).inflate(R.layout.dialnumpad_latest, this);
      this.setLongClickable(true);
      // Inflating into this view does not run its own onFinishInflate, so it is called here to
      // pass the flag to the Digits.
      this.onFinishInflate();
   }

   public Numpad(Context context, AttributeSet attrs) {
      super(context, attrs);
      LayoutInflater.from(context).inflate(R.layout.dialnumpad_latest, this);
      this.setLongClickable(true);
   }

   @Override
   protected final void onFinishInflate() {
      Iterator<Digit> iterator = this.collectChildrenOfType(this, Digit.class).iterator();

      while(iterator.hasNext()) {
         Digit d = iterator.next();
         d.setPlayDtmf(this.playDtmf);
      }

      super.onFinishInflate();
   }

   @Override
   public void setAddressWidget(AutoSizeEditText tv) {
      Iterator<AddressWidgetAware> iterator = this.collectChildrenOfType(this, AddressWidgetAware.class).iterator();

      while(iterator.hasNext()) {
         AddressWidgetAware n = iterator.next();
         n.setAddressWidget(tv);
      }

   }

   private final <T> Collection<T> collectChildrenOfType(ViewGroup view, Class<T> type) {
      Collection all = new ArrayList();

      for(int i = 0; i < view.getChildCount(); ++i) {
         View child = view.getChildAt(i);
         if(child instanceof ViewGroup) {
            all.addAll(this.collectChildrenOfType((ViewGroup)child, type));
         } else if(type.isInstance(child)) {
            all.add(type.cast(child));
         }
      }

      return all;
   }
}
