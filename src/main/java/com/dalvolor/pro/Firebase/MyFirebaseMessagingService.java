/*
 * Handles incoming push data messages by reading the "type" data field as an integer. For type 1
 * it stores the message's "domain" value through FrendyStore.setGae; every other type, and any
 * message without data, is ignored.
 */
package com.dalvolor.pro.Firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalvolor.pro.hdSupport.FrendyStore;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            String messageData = "";
            try {
                // A missing "type" key makes get return null and toString throw, and the catch
                // leaves the text empty.
                messageData = remoteMessage.getData().get("type").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int pushType = 0;
            try {
                // Surrounding spaces are trimmed, so " 1 " gives 1. Empty or non-numeric text
                // falls back to 0, which the switch ignores.
                pushType = Integer.parseInt(messageData.trim());
            } catch (NumberFormatException e) {
                pushType = 0;
            }

            switch (pushType) {
                case 1://Domain link
                    // A message of type 1 without a "domain" key passes null to setGae.
                    String apiDomain = remoteMessage.getData().get("domain");

                    FrendyStore domainStore = new FrendyStore(getApplicationContext());
                    domainStore.setGae(apiDomain);
                    break;

                default:
                    break;
            }
        }
    }
}
