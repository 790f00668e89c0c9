/*
 * Drives a phone keypad screen: onCreateView inflates the layout, puts the number field and
 * backspace icon into DialerState statics, and attaches listeners to the twelve key containers,
 * the backspace icon, the number field and the call button. A key press rebuilds the field text:
 * it splits a snapshot at DialerState.caretPosition or at the integer stored as the "pos"
 * preference, inserts one symbol, and rewrites both trackers, so the key, touch and backspace
 * listeners all have to keep the two in step. The call button hands work to SipManager: it answers
 * a pending incoming call or places a call for a plain number; the DomainFetcher dialog and
 * HD_LauncherActivity.callLog cover the other inputs. DialerState.optionsMenuLayout is read but
 * never assigned here, so it must be non-null before the field is touched or a key is pressed.
 * onResume relies on onCreateView having set DialerState.dialInput first.
 */
package com.dalvolor.pro.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvolor.pro.HD_LauncherActivity;
import com.dalvolor.pro.R;
import com.dalvolor.pro.model.CallLogEntry;
import com.dalvolor.pro.hdLibs.ConfigManager;
import com.dalvolor.pro.hdLibs.SipManager;
import com.dalvolor.pro.hdSupport.DialerState;
import com.dalvolor.pro.hdSupport.FrendyStore;
import com.dalvolor.pro.network.DomainFetcher;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.mediastream.Log;

/**
 * Dial pad screen. Keypad digits go into the shared DialerState.dialInput field at a tracked
 * caret position, and the call button places, answers or recalls a call. The caret is tracked in
 * two places: DialerState.caretPosition and the string preference "pos" in the default
 * SharedPreferences.
 */
public final class DialerFragment extends Fragment {

    private static DialerFragment instance;

    /**
     * Set to true at the start of every call button press, before answering, dialing or recalling,
     * and left true even if that step throws; nothing in this class sets it back to false.
     */
    public static boolean callPressed = false;
    private static boolean pending = false;

    /**
     * Text of the most recent number handed to SipManager.placeCall. It is assigned just before
     * the call, so it changes even when placeCall then throws.
     */
    public static String lastNumber = "";

    /**
     * Containers for the twelve keypad keys. Each gets a click listener in onCreateView that
     * inserts its symbol, and the zero container also gets a long-press listener that inserts "+".
     */
    LinearLayout layoutDigitOne;
    LinearLayout layoutDigitTwo;
    LinearLayout layoutDigitThree;
    LinearLayout layoutDigitFour;
    LinearLayout layoutDigitFive;
    LinearLayout layoutDigitSix;
    LinearLayout layoutDigitSeven;
    LinearLayout layoutDigitEight;
    LinearLayout layoutDigitNine;
    LinearLayout layoutDigitStar;
    LinearLayout layoutDigitZero;
    LinearLayout layoutDigitHash;

    ImageButton callButton;
    private boolean resumed = true;
    /**
     * FrendyStore for the hosting activity, rebuilt on each onCreateView and only passed to
     * DomainFetcher. The caret offset is kept in the default SharedPreferences instead, through
     * saveSetting and getSetting.
     */
    FrendyStore preferences;
    ConfigManager configManager;

    /**
     * Builds the view and wires every listener. The listeners read and write DialerState statics
     * rather than fields of this fragment, so each new view replaces the shared field and icon
     * that earlier listeners used.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.fragment_dialer, container, false);
        // A new FrendyStore is made per view, tied to the activity the fragment is attached to at
        // this point.
        preferences = new FrendyStore(getActivity());
        configManager = ConfigManager.getInstance();
        // Sets the shared dialerShown flag; nothing in this class clears it.
        DialerState.dialerShown = true;
        // Keeps the system keyboard closed; the on-screen keypad is the only input path for
        // dialInput.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // DialerState.contactSearchInput is only dereferenced when contactsShown is set, so it must
        // be non-null whenever that flag is true.
        if (DialerState.contactsShown) {
            // hideSoftInputFromWindow with flag 0 asks the input method to close the keyboard tied
            // to the contact search field's window.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Log.e("TAG ", "KeyBoard hiding");
            imm.hideSoftInputFromWindow(DialerState.contactSearchInput.getWindowToken(), 0);
        }

        // findViewById infers the target type from the assignment, so no cast is written. An id
        // missing from fragment_dialer would yield null, and the listener calls below would then
        // fail.
        layoutDigitOne = view.findViewById(R.id.layout_digitOne);
        layoutDigitTwo = view.findViewById(R.id.layout_digitTwo);
        layoutDigitThree = view.findViewById(R.id.layout_digitThree);
        layoutDigitFour = view.findViewById(R.id.layout_digitFour);
        layoutDigitFive = view.findViewById(R.id.layout_digitFive);
        layoutDigitSix = view.findViewById(R.id.layout_digitSix);
        layoutDigitSeven = view.findViewById(R.id.layout_digitSeven);
        layoutDigitEight = view.findViewById(R.id.layout_digitEight);
        layoutDigitNine = view.findViewById(R.id.layout_digitNine);
        layoutDigitStar = view.findViewById(R.id.layout_digitStar);
        layoutDigitZero = view.findViewById(R.id.layout_digitZero);
        layoutDigitHash = view.findViewById(R.id.layout_digitHash);
        // The icon and the field live in DialerState statics rather than fields, so the most
        // recent onCreateView decides which views every listener edits.
        DialerState.backspaceIcon = view.findViewById(R.id.img_dailerBackSpace);
        callButton = view.findViewById(R.id.img_call_button);

        // The field is published before any listener is attached, because every listener reaches
        // it only through this static.
        DialerState.dialInput = view.findViewById(R.id.edt_dailNumber);
        // The cursor stays hidden until the first touch on the field, and the touch listener turns
        // it on then. No code here hides it again.
        DialerState.dialInput.setCursorVisible(false);

        /**
         * Get the cursor position when click on edittext
         */
        View.OnTouchListener listener = new View.OnTouchListener() {
            // Handles every touch on the number field and consumes it, so only this code sets the
            // caret. It updates caretPosition but leaves the "pos" preference alone, which is why
            // the key handlers rewrite "pos" whenever caretPosition is positive.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DialerState.dialInput.setCursorVisible(true);
                // Any touch event, not only the first press, closes the options menu if it is
                // open. optionsMenuLayout must be non-null here because nothing in this listener
                // catches a failure.
                if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                    DialerState.optionsMenuLayout.setVisibility(View.GONE);
                }
                // Only ACTION_DOWN moves the caret; move and up events fall through the switch and
                // are still consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The cast relies on this listener being attached only to the number
                        // field, as done below.
                        Layout layout = ((EditText) v).getLayout();
                        // getOffsetForHorizontal works in layout coordinates, so the horizontal
                        // scroll is added to the view-relative touch x. Without it, a field
                        // scrolled to show its end would map touches to characters near the start.
                        float x = event.getX() + DialerState.dialInput.getScrollX();
                        // caretPosition becomes the character offset nearest the touch on line 0;
                        // the digit handlers use it as the insertion point.
                        DialerState.caretPosition = layout.getOffsetForHorizontal(0, x);
                        Log.e("Tag ", "offset " + DialerState.caretPosition);
                        // A touch at the very front gives offset 0. Focus is then not requested,
                        // and the key handlers treat caretPosition 0 as no tracked offset and fall
                        // back to the field selection and "pos".
                        if (DialerState.caretPosition > 0) {
                            DialerState.dialInput.requestFocus();
                        }
                        // The caret goes to the computed offset, where the next key inserts; a
                        // touch to the right of the last glyph gives the end of the text. For
                        // "12345" with a touch over the '3', the offset is 2 or 3 depending on the
                        // glyph edge.
                        DialerState.dialInput.setSelection(DialerState.caretPosition);
                        break;
                }
                // Returning true marks the event as handled, so the EditText's own touch handling,
                // including its caret placement, selection handles and keyboard request, does not
                // run.
                return true;
            }

        };

        DialerState.dialInput.setOnTouchListener(listener);

        // code for long press listener in back button
        DialerState.backspaceIcon.setOnLongClickListener(new View.OnLongClickListener() {
            // Clears the field and stores "pos" as "0" without touching caretPosition.
            @Override
            public boolean onLongClick(View v) {
                saveSetting("pos", "0", getActivity());

                DialerState.dialInput.setText("");
                DialerState.backspaceIcon.setVisibility(View.GONE);
                // Returning false leaves the long press unhandled, so the platform still performs
                // the click when the finger lifts. The click handler then finds the field empty
                // and runs its reset branch, which zeroes caretPosition and stores "pos" as "0"
                // again.
                return false;
            }
        });

        // Removes the one character before the caret, or before the stored offset when the caret
        // is at the front or unset. Once the field is empty it resets all tracking.
        DialerState.backspaceIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                // On an empty field nothing is deleted, and control goes straight to the
                // empty-field reset below.
                if (DialerState.dialInput.getText().length() > 0) {

                    // caretPosition drops by one on every backspace that has text, even when the
                    // delete below does not happen.
                    DialerState.caretPosition--;

                    int backSpace;
                    // getSelectionStart gives 0 for a caret at the front and -1 when the field has
                    // no selection, and both fail this test and fall back to "pos". That fallback
                    // parses "pos" without a try, so "pos" must hold an integer whenever the caret
                    // is at the front or unset.
                    if (DialerState.dialInput.getSelectionStart() > 0) {
                        backSpace = DialerState.dialInput.getSelectionStart();
                    } else {
                        // fall back to the stored position
                        backSpace = Integer.parseInt(getSetting("pos"));

                    }

                    // A stored -1 is possible because the key handlers can save
                    // getSelectionStart() into "pos". It is mapped to the last index: for "12345"
                    // backSpace becomes 4, and the delete below removes offsets 3 to 4, the '4',
                    // giving "1235".
                    if(backSpace==-1){
                        backSpace = DialerState.dialInput.getEditableText().length()-1;
                    }
                    // A start of 0 deletes nothing, since no character lies before it. For "12345"
                    // with the caret after '3', backSpace is 3, offsets 2 to 3 go, and the field
                    // reads "1245" with "pos" stored as "4".
                    if (backSpace > 0) {
                        DialerState.dialInput.getEditableText().delete(backSpace - 1, backSpace);
                        // After a delete, "pos" is set to the new text length, not the caret, so
                        // the next key press appends unless caretPosition says otherwise.
                        saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());

                    }

                }

                // Reached after a delete as well, so removing the last character also hides the
                // icon and zeroes both trackers.
                if (DialerState.dialInput.getText().length() <= 0) {
                    saveSetting("pos", "0", getActivity());

                    DialerState.dialInput.setText("");
                    DialerState.backspaceIcon.setVisibility(View.GONE);
                    // Brings caretPosition back from the decrement above, which can leave it at 0
                    // or below.
                    DialerState.caretPosition=0;
                }
            }
        });

        // Inserts "1". The twelve other insert handlers below follow the same steps with their own
        // symbol. For an empty field with caretPosition 0, "pos" "0" and the selection at 0, the
        // front branch runs: newStr and EndStr are empty, caretPosition becomes 1, "pos" becomes
        // "1", the field reads "1" and the caret sits at 1.
        layoutDigitOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // While the options menu is open, the press only closes it; nothing is
                        // inserted and no tracker changes.
                        if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                            DialerState.optionsMenuLayout.setVisibility(View.GONE);
                        } else {

                            boolean first = false;
                            // A "pos" of "0" counts as unset and is re-seeded from the field's
                            // current selection start. That start can be -1 when the field has no
                            // selection, and every later parse in this press then uses that value.
                            if (getSetting("pos").equalsIgnoreCase("0")) {
                                saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                            }

                            // The icon is shown before any parsing or splitting, so it stays
                            // visible even when a later step throws and the text is left
                            // unchanged.
                            DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                            // All substrings below are cut from this snapshot, taken before the
                            // field is rewritten.
                            String dialNumString = DialerState.dialInput.getText().toString();
                            String newStr = "";
                            String EndStr = "";

                            // caretPosition > 0 means a touch or earlier key press fixed an
                            // insertion point inside the text. The text is split at that point,
                            // and the "pos" preference is updated to the text length.
                            if (DialerState.caretPosition > 0) {
                                // When caretPosition equals the text length, the caret is at the
                                // end. newStr is the whole text, and EndStr runs from there to the
                                // old "pos".
                                if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    // Here "pos" is read before the save below, so EndStr is empty
                                    // only when the old "pos" equals the text length. Any other
                                    // old value makes substring throw, and the catch leaves the
                                    // text unchanged.
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                } else {
                                    // When "pos" already equals the text length, the split is at
                                    // caretPosition. For "12345" with caretPosition 2, newStr is
                                    // "12" and EndStr is "345".
                                    if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                        // Saving here rewrites the value that was just compared,
                                        // so EndStr runs from caretPosition to the end of the
                                        // text.
                                        saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                        newStr = dialNumString.substring(0, DialerState.caretPosition);
                                        EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                    } else {
                                        // The save comes before the read that cuts EndStr, so
                                        // EndStr ends at the new "pos", the full text length. With
                                        // "12345", caretPosition 2 and an old "pos" of 3, EndStr
                                        // is "345" rather than "3".
                                        saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                        // In every other case the split is at caretPosition too,
                                        // where the touch handler placed the caret.
                                        newStr = dialNumString.substring(0, DialerState.caretPosition);
                                        EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                    }
                                }
                            } else {
                                // A caret at 0 with no tracked offset inserts at the front. The
                                // whole text up to "pos" becomes EndStr, and caretPosition becomes
                                // 1 so the caret lands right after the new character.
                                if (DialerState.dialInput.getSelectionStart() == 0) {
                                    newStr = "";
                                    // EndStr stops at "pos", so only text before that offset is
                                    // kept after the new symbol. A "pos" past the text length
                                    // makes substring throw, and the field stays as it was.
                                    EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                    DialerState.caretPosition = 1;
                                    first = true;

                                } else {
                                    if (DialerState.dialInput.getSelectionStart() == 0) {
                                        newStr = "";
                                        EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                        DialerState.caretPosition = 1;
                                        first = true;
                                    } else {
                                        // With no tracked offset and the caret not at the front,
                                        // the split point is "pos" itself. For "123" with "pos"
                                        // "3", newStr is "123", EndStr is empty and the field
                                        // becomes "1231".
                                        newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                        EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                                    }

                                }
                            }
                            // parseInt reads "pos" after any save above and adds one for the new
                            // symbol. After the tracked-offset branches, "pos" had just been set
                            // to the old length, so it ends at the new length. In the other
                            // branches it becomes the old "pos" plus one.
                            int pos = Integer.parseInt(getSetting("pos"));
                            pos++;
                            saveSetting("pos", String.valueOf(pos), getActivity());

                            // setText replaces the whole content, so the caret is placed
                            // explicitly afterwards.
                            DialerState.dialInput.setText(newStr + "1" + EndStr);
                            // A front insertion places the caret at caretPosition, which is 1, just
                            // after the new character.
                            if (first) {
                                first = false;
                                DialerState.dialInput.setSelection(DialerState.caretPosition);
                            } else {
                                // With a tracked offset, the caret moves one past it and
                                // caretPosition follows, so repeated presses keep inserting left to
                                // right. Otherwise the caret goes to the advanced "pos".
                                if (DialerState.caretPosition > 0) {
                                    // For "12" becoming "123" with caretPosition 2, the caret goes
                                    // to 3 and caretPosition becomes 3.
                                    DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                    DialerState.caretPosition++;
                                } else {
                                    // With no tracked offset, the caret goes to the advanced
                                    // "pos". For "123" becoming "1231", that is 4, the end of the
                                    // text.
                                    DialerState.dialInput.setSelection(pos);
                                }
                            }

                        }
                    } catch (StringIndexOutOfBoundsException ex) {
                        // A failure at any step ends the press, but the steps already done stay
                        // done. The icon, a re-seeded or rewritten "pos", and even the new text
                        // (if setSelection fails) can remain, while the caret step may not run.
                        ex.printStackTrace();
                    } catch (Exception e) {
                        // A NumberFormatException from a "pos" that is not an integer, and a
                        // NullPointerException from an unset shared view, both end up here.
                        e.printStackTrace();
                    }

                }
            });
        // Inserts "2". Continuing from a field holding "1" with caretPosition 1 and "pos" "1": the
        // first tracked branch runs because the length equals caretPosition. EndStr is empty,
        // "pos" ends at "2", the field reads "12" and caretPosition moves to 2.
        layoutDigitTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {

                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            // Re-seeding reads the live selection, so a caret placed by the touch
                            // handler is where "pos" starts from.
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "2" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Inserts "3". Appending at the end needs the old "pos" to equal the text length. For "12"
        // with caretPosition 2 and "pos" "2", the field becomes "123". A "pos" of "5" makes
        // substring(2, 5) throw, and the field stays "12".
        layoutDigitThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {
                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "3" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Inserts "4". The re-seed of a "0" matters after a long-press clear: the empty field's
        // selection start becomes the new "pos". When that start is 0, the front branch rebuilds
        // the text exactly as for a first key press.
        layoutDigitFour.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {
                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "4" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Inserts "5". Mid-text example after a touch: field "12345" with caretPosition 2 and
        // "pos" "5" takes the branch where the length equals "pos". The field becomes "125345",
        // the caret and caretPosition go to 3, and "pos" goes to "6", so a second press lands
        // after the new "5".
        layoutDigitFive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {
                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "5" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Inserts "6". When caretPosition is 0 or below and the selection is not at 0, the split
        // is at "pos" and caretPosition stays as it was. For "12" with "pos" "2" and the caret at
        // 2, the field becomes "126", with "pos" "3" and the caret at 3.
        layoutDigitSix.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {
                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            // caretPosition can be negative on this path, since the backspace
                            // handler decrements it with no floor while text remains. The test
                            // here treats negative values the same as 0.
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                // EndStr has no upper bound here, so everything from "pos" on
                                // follows the new symbol.
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "6" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // Inserts "7". If caretPosition exceeds the text length, the tracked branches still save
        // "pos" as the length before cutting, and then substring throws. The catch leaves the old
        // text, the icon shown and "pos" rewritten.
        layoutDigitSeven.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {
                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "7" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Inserts "8". The visibility check runs inside the try, so if optionsMenuLayout is null
        // the NullPointerException is swallowed by the generic catch and the key does nothing.
        layoutDigitEight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {
                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "8" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Inserts "9". After the call button loads a call-log number, caretPosition and "pos" both
        // equal its length, so this handler takes the first tracked branch and appends to the
        // recalled number.
        layoutDigitNine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {
                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "9" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Inserts "*". Once the field holds a "*" or "#", the call button no longer dials it.
        // Unless the whole text is the DomainFetcher code, the button replaces the text with the
        // newest call-log number.
        layoutDigitStar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {
                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "*" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Inserts "0" on a short press. The same container's long-press listener below inserts "+"
        // instead, and both never run for one press because that listener reports the long press
        // handled.
        layoutDigitZero.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {
                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        DialerState.dialInput.setText(newStr + "0" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Builds the text exactly as the click handlers do, with "+" as the symbol.
        layoutDigitZero.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {

                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        // The "+" lands at the same split point where a short press would have put
                        // "0".
                        DialerState.dialInput.setText(newStr + "+" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }

                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true consumes the long press, so the platform skips the click on
                // release and no "0" follows the "+".
                return true;
            }
        });
        // Inserts "#", the last of the thirteen insert handlers. Like the others, it prints and
        // swallows every exception.
        layoutDigitHash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {
                    if (DialerState.optionsMenuLayout.getVisibility() == View.VISIBLE) {
                        DialerState.optionsMenuLayout.setVisibility(View.GONE);
                    } else {

                        boolean first = false;
                        if (getSetting("pos").equalsIgnoreCase("0")) {
                            saveSetting("pos", String.valueOf(DialerState.dialInput.getSelectionStart()), getActivity());
                        }

                        DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                        String dialNumString = DialerState.dialInput.getText().toString();
                        String newStr = "";
                        String EndStr = "";

                        if (DialerState.caretPosition > 0) {
                            if (DialerState.dialInput.getText().toString().length() == DialerState.caretPosition) {
                                newStr = dialNumString.substring(0, DialerState.caretPosition);
                                EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                            } else {
                                if (DialerState.dialInput.getText().toString().length() == Integer.parseInt(getSetting("pos"))) {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));

                                } else {
                                    saveSetting("pos", "" + DialerState.dialInput.getText().toString().length(), getActivity());
                                    newStr = dialNumString.substring(0, DialerState.caretPosition);
                                    EndStr = dialNumString.substring(DialerState.caretPosition, Integer.parseInt(getSetting("pos")));
                                }
                            }
                        } else {
                            if (DialerState.dialInput.getSelectionStart() == 0) {
                                newStr = "";
                                EndStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                DialerState.caretPosition = 1;
                                first = true;
                            } else {
                                newStr = dialNumString.substring(0, Integer.parseInt(getSetting("pos")));
                                EndStr = dialNumString.substring(Integer.parseInt(getSetting("pos")));
                            }
                        }
                        int pos = Integer.parseInt(getSetting("pos"));
                        pos++;
                        saveSetting("pos", String.valueOf(pos), getActivity());

                        // For the field "*999" with the caret at its end, this yields "*999#", the
                        // one text the call button sends to DomainFetcher.
                        DialerState.dialInput.setText(newStr + "#" + EndStr);
                        if (first) {
                            first = false;
                            DialerState.dialInput.setSelection(DialerState.caretPosition);
                        } else {
                            if (DialerState.caretPosition > 0) {
                                DialerState.dialInput.setSelection(DialerState.caretPosition + 1);
                                DialerState.caretPosition++;
                            } else {
                                DialerState.dialInput.setSelection(pos);
                            }

                        }
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        // Chooses one action per press, in this order of precedence: answer a pending incoming
        // call, open the DomainFetcher dialog, place a call, or refill the field from the call
        // log.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callPressed = true;
                try {
                    // All SIP work goes through the SipManager singleton and its core field.
                    SipManager sipManager = SipManager.getInstance();
                    boolean answered = false;

                    // A pending incoming invite takes priority: the typed text is ignored and the
                    // core's current call is accepted.
                    if (sipManager.core.isInComingInvitePending()) {
                        sipManager.core.acceptCall(sipManager.core.getCurrentCall());
                        answered = true;
                    }
                    if (!answered) {
                        // Only the exact text *999# opens the DomainFetcher dialog, built from the
                        // activity and this fragment's FrendyStore, and nothing is dialed.
                        if (DialerState.dialInput.getText().toString().equalsIgnoreCase("*999#") || DialerState.dialInput.getText().toString().equals("*999#")){

                            DomainFetcher domainFetcher = new DomainFetcher(getActivity(),preferences);
                            domainFetcher.initDialog();

                        }else if (DialerState.dialInput.getText().length()>0 && !DialerState.dialInput.getText().toString().contains("*") && !DialerState.dialInput.getText().toString().contains("#")) {
                            // Only non-empty text with neither "*" nor "#" reaches this point, and
                            // lastNumber is set before placeCall runs.
                            DialerFragment.lastNumber=DialerState.dialInput.getText().toString();
                            // The field text is passed as both arguments, and the field keeps its
                            // text after dialing.
                            SipManager.getInstance().placeCall(DialerState.dialInput.getText().toString(),DialerState.dialInput.getText().toString());
                        }else {
                            // With an empty or non-dialable input and an empty call log, the field
                            // is cleared and caretPosition and "pos" go back to 0. Otherwise the
                            // newest entry at index 0 is loaded, and caretPosition and "pos" are
                            // moved to its end so further key presses append.
                            if (HD_LauncherActivity.callLog.size()==0){
                                DialerState.dialInput.setText("");
                                saveSetting("pos", "0", getActivity());
                                DialerState.caretPosition = 0;
                            }else {
                                // load the most recent call log entry into the keypad
                                CallLogEntry log = HD_LauncherActivity.callLog.get(0);
                                DialerState.dialInput.setText(log.number);
                                DialerState.backspaceIcon.setVisibility(View.VISIBLE);
                                DialerState.caretPosition = DialerState.dialInput.getText().length();
                                saveSetting("pos", "" + DialerState.caretPosition, getActivity());
                            }
                        }
                    }
                } catch (LinphoneCoreException e) {
                    // A LinphoneCoreException from the steps above ends up here. If the core
                    // reports a call in progress, its current call is terminated before the
                    // warning is shown. Exceptions of other types are not caught by this listener.
                    SipManager sipManager = SipManager.getInstance();

                    if (sipManager.core.isIncall()) {
                        sipManager.core.terminateCall(sipManager.core.getCurrentCall());
                    }
                    // The warning string resource is used as a format pattern with the typed text
                    // as its one argument and shown as a long toast.
                    Toast.makeText(getActivity(), String.format(
                            getResources().getString(R.string.warning_wrong_destination_address),
                            DialerState.dialInput.getText().toString()
                                                               ), Toast.LENGTH_LONG).show();
                }
            }
        });


        return view;
    }

    /**
     * On every resume, the backspace icon is matched to the field: hidden when empty and shown
     * otherwise. DialerState.dialInput must be non-null by now, which holds once onCreateView has
     * run.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (DialerState.dialInput.getText().length() <= 0) {
            DialerState.backspaceIcon.setVisibility(View.GONE);
        } else {
            DialerState.backspaceIcon.setVisibility(View.VISIBLE);
        }
        if (!resumed) {
            resumed = true;
        }
        try {
            LinphoneCore lc=SipManager.getCore();
            if (lc!=null) {
                lc.getCallsNb();
            }
        } catch (NullPointerException ex){
            ex.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reset() {
    }
    /**
     * Stores a string under key in the default SharedPreferences. It is static and takes the
     * context as a parameter, so the listeners pass getActivity(). The offset is stored as text
     * and parsed back by its readers.
     */
    public static void saveSetting(String key, String value, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit updates the in-memory values and writes synchronously before returning, so a
        // getSetting right after sees the new value. The key handlers depend on this when they
        // save "pos" and then read it.
        editor.commit();
    }

    /**
     * Reads a string preference through the attached activity and returns "" when the key was
     * never written. Callers parse the result with Integer.parseInt, which throws for any text
     * that is not an integer.
     */
    public final String getSetting(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return settings.getString(key, "");
    }
}
