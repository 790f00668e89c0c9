/*
 * A keypad key that, on each click, inserts its character at the caret of the address field passed
 * to setAddressWidget and, when setPlayDtmf(true) was called, also plays it as a DTMF tone on the
 * SIP core.
 */
package com.dalvolor.pro.hdUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dalvolor.pro.hdLibs.SipManager;

import org.linphone.core.LinphoneCore;

/**
 * One keypad key; its character is the first character of its text.
 */
public class Digit extends Button implements AddressWidgetAware {
   private boolean playDtmf;
   private AutoSizeEditText addressWidget;

   public Digit(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            char key = Digit.this.getText().charAt(0);
            if(Digit.this.playDtmf) {
               // Null while hdLibService has not created the core; the tone is then skipped, but
               // the character is still inserted.
               LinphoneCore lc = SipManager.getCoreOrNull();
               if(lc != null) {
                  lc.playDtmf(key, 150);
               }
            }
            // Inserted at the caret; the caret then sits after the new character.
            Digit.this.addressWidget.getText().insert(Digit.this.addressWidget.getSelectionStart(), String.valueOf(key));
         }
      });
   }

   public void setPlayDtmf(boolean playDtmf) {
      this.playDtmf = playDtmf;
   }

   @Override
   public void setAddressWidget(AutoSizeEditText addressWidget) {
      // Must be set before the first click, because the click handler inserts into this field
      // without a null check.
      this.addressWidget = addressWidget;
   }
}
