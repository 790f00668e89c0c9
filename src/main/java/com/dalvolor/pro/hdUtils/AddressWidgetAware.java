/*
 * Implemented by views that must be handed an AutoSizeEditText address widget.
 */
package com.dalvolor.pro.hdUtils;

public interface AddressWidgetAware {
   void setAddressWidget(AutoSizeEditText addressWidget);
}
