/*
 * Loads phone entries from the contacts provider through a cursor loader, turns the rows into
 * ContactItem objects in Home.contacts and shows them in a RecyclerView through the inner adapter.
 * The search field refilters that adapter by name on every change, and the clear button empties
 * the field and restores the full list. A long press on a row opens an edit panel; the Enter key
 * or the done button rewrites that number in the provider. Tapping the call area hands the number
 * and name to Home when a connection is reported. State is shared through static fields in
 * DialerState and Home and the static adapter, which stays null until onCreateView has started the
 * loader and onLoadFinished has found at least one contact.
 */
package com.dalvolor.pro.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvolor.pro.Home;
import com.dalvolor.pro.R;
import com.dalvolor.pro.contactmodel.ContactItem;
import com.dalvolor.pro.hdSupport.DialerState;
import com.dalvolor.pro.hdSupport.NetworkChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own loader callback, so cursors for loader id 0 on the activity's loader
 * manager are delivered here.
 */
@SuppressLint("DefaultLocale")
public final class ContactsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    RecyclerView recyclerView;
    private static ContactsFragment current;
    /**
     * Static, so it is shared by every instance. It is null until a load yields at least one
     * contact and is replaced by each later non-empty load.
     */
    public static ContactAdapter adapter;
    private static final String[] PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    String displayNameColumn = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

    String numberColumn = ContactsContract.CommonDataKinds.Phone.NUMBER;
    String photoColumn = ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI;
    String contactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
    /**
     * Being a field, its value carries over between rows and also from the end of one load into
     * the next.
     */
    String previousNumber = "";

    LinearLayout clearSearchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        DialerState.caretPosition = 0;

        // The loader starts only when write access to contacts is granted. Without it no adapter
        // is ever set and the list stays empty.
        boolean hasPermission = (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED);

        if(hasPermission) {
            try {
                // initLoader reuses an existing loader with id 0 if the activity already has one,
                // so recreating the view does not start a second query. Any error is swallowed,
                // leaving the list empty.
                getActivity().getSupportLoaderManager().initLoader(0, null, this);
            } catch (Exception ex) {
            }
        }

        recyclerView = view.findViewById(R.id.recycler_view);
        DialerState.contactsShown = true;

        // The action bar layout belongs to the activity, not to this fragment's view, so it is
        // looked up there. It is stored in DialerState next to the search views.
        DialerState.actionBarLayout = getActivity().findViewById(R.id.relLayActionBar);
        DialerState.contactSearchInput = view.findViewById(R.id.edt_search_contact);
        DialerState.searchLayout = view.findViewById(R.id.searchView);

        clearSearchButton = view.findViewById(R.id.linear_clearSearch);

        // Shows the text cursor on touch. Returning false lets the EditText still handle the touch
        // as usual.
        DialerState.contactSearchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DialerState.contactSearchInput.setCursorVisible(true);
                return false;
            }
        });

        DialerState.contactSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text.
                if (s.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }  else {
                    clearSearchButton.setVisibility(View.GONE);
                }
                Home.isCallMode = true;
                // adapter is still null if no load has produced a contact yet, and the catch
                // absorbs filtering before then.
                try {
                    adapter.filter(String.valueOf(s));
                } catch (Exception ex ) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the field is already empty. Otherwise it empties the field,
                // restores the full list and hides the keyboard if some view has focus.
                try {
                    if (DialerState.contactSearchInput.length() > 0) {
                        DialerState.contactSearchInput.setText("");
                        adapter.filter("");
                        try {
                            if (getActivity().getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs after onCreateView, so DialerState.actionBarLayout is already set when it is made
     * visible here.
     */
    @Override
    public void onResume() {
        current = this;

        super.onResume();
        // Hides the soft keyboard from whichever view has focus each time the fragment resumes.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        DialerState.actionBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the phone data table, which has one row per phone number. The projection is
        // null, so all columns come back, including the photo thumbnail column read later.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // upper() makes the sort ignore case: "alice", "Bob", "carl" sort as ALICE, BOB, CARL, so
        // "Bob" does not jump ahead of the lower-case names.
        String order = "upper(" + displayNameColumn + ") ASC";
        return new CursorLoader(getContext(), uri, null, null, null, order);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cur) {
        // Home.contacts is rebuilt from scratch on every delivered cursor, including after
        // restartLoader.
        Home.contacts.clear();

        Uri uri = null;
        while (cur.moveToNext()) {
            String name = cur.getString(cur.getColumnIndex(displayNameColumn));
            String number = cur.getString(cur.getColumnIndex(numberColumn));
            String photoUri = cur.getString(cur.getColumnIndex(photoColumn));
            String contactId = cur.getString(cur.getColumnIndex(contactIdColumn));
            try {
                // uri is reset for each row: null when the row has no thumbnail, otherwise the
                // parsed thumbnail URI.
                if (photoUri != null) {
                    uri = Uri.parse(photoUri);
                } else {
                    uri = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Skip a row whose number equals the one of the row read before
            if (!number.equals(previousNumber)) {
                ContactItem item = new ContactItem();
                item.name = name;
                item.number = number;
                item.contactId = contactId;
                item.selected = false;
                item.photoUri = uri;
                Home.contacts.add(item);
            }

            previousNumber = number;
        }

        // With no contacts, the adapter already attached, if any, stays in place and the static
        // adapter is not replaced.
        if (Home.contacts.size() != 0) {
            // The adapter copies Home.contacts, so filtering it never changes Home.contacts.
            adapter = new ContactAdapter(Home.contacts);
            LinearLayoutManager agendaLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(agendaLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Keeps two lists. contacts is what is shown and is rewritten by filter; allContacts is the
     * full set taken at construction. Both hold the same ContactItem objects, so a number edited
     * in one shows in the other.
     */
    public final class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

        public List<ContactItem> contacts;
        private ArrayList<ContactItem> allContacts;

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View cardView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_adapter, parent, false);

            return new ContactViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, final int position) {
            // Rows are recycled, so the edit panel and background are reset on every bind.
            // Otherwise a panel left open would reappear on another contact.
            holder.editPanel.setVisibility(View.GONE);
            final ContactItem item = contacts.get(position);

            // When the display name equals the number, "Unnamed" is shown instead.
            if (item.name.equals(item.number)) {
                holder.nameView.setText("Unnamed");
            } else {
                holder.nameView.setText(item.name);
            }

            holder.numberView.setText(item.number);
            holder.numberEdit.setText(item.number);
            holder.mainLayout.setBackgroundColor(Color.parseColor("#fafafa"));

            // Enter or D-pad centre on key-down saves the edited number. Other keys return false
            // so the EditText still receives them.
            holder.numberEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // Blank input still consumes the key but changes nothing.
                                if (holder.numberEdit.getText().toString().trim().length() > 0) {
                                    // Matches this contact's phone-type data row that still holds
                                    // the old number in item.number. Only that one number is
                                    // replaced, not the contact's other numbers.
                                    String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND "
                                            + ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
                                    String contactId = item.contactId;
                                    String[] params = new String[] {contactId,
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, item.number};

                                    try {
                                        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                                        ops.add(
                                                ContentProviderOperation
                                                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                                                        .withSelection(where, params)
                                                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, holder.numberEdit.getText().toString().trim())
                                                        .build());
                                        getContext().getContentResolver()
                                                .applyBatch(ContactsContract.AUTHORITY, ops);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // On failure the key is still consumed, and the item, the
                                        // row and the panel keep their old state.
                                        return true;
                                    }

                                    // This path does not reload the list; only the in-memory item
                                    // and this row are updated.
                                    item.number = holder.numberEdit.getText().toString();
                                    holder.numberView.setText(item.number);
                                    holder.editPanel.setVisibility(View.GONE);
                                }
                                return true;
                            default:;
                        }
                    }
                    return false;
                }
            });

            // Same update as the Enter key, except that a leading "+" is added when missing:
            // "4412" becomes "+4412", while "+4412" stays as it is.
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = holder.numberEdit.getText().toString();
                    if (number.trim().length() > 0) {
                        String contactId = item.contactId;
                        String firstChar = String.valueOf(number.charAt(0));
                        boolean specialCharacter = firstChar.equals("+");
                        if (specialCharacter) {
                            number = holder.numberEdit.getText().toString();
                        } else {
                            number = "+" + holder.numberEdit.getText().toString();
                        }

                        String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND "
                                + ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
                        String[] params = new String[] {contactId,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, item.number};

                        try {
                            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                    .withSelection(where, params)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                                    .build());
                            getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed update leaves the item and the panel unchanged.
                            return;
                        }

                        item.number = number;
                        holder.numberView.setText(item.number);
                        holder.editPanel.setVisibility(View.GONE);
                        // Rereads the whole list from the provider. The reload rebuilds
                        // Home.contacts and creates a new adapter.
                        getActivity().getSupportLoaderManager().restartLoader(0, null, ContactsFragment.this);
                    }
                }
            });

            // Toggles the edit panel and its background on a long press, except for rows whose
            // number is "111" or whose name is one fixed string. Returning false leaves the long
            // press unconsumed.
            holder.expandLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    holder.doneButton.setBackgroundResource(R.drawable.background_gery);
                    holder.mainLayout.setBackgroundColor(Color.parseColor("#fafafa"));

                    if (!(holder.numberView.getText().toString().equalsIgnoreCase("111") || holder.nameView.getText().toString().equalsIgnoreCase("Acme Helpdesk"))) {
                        if (holder.editPanel.getVisibility() == View.GONE) {
                            holder.editPanel.setVisibility(View.VISIBLE);
                            holder.mainLayout.setBackgroundResource(R.drawable.bg_resent_call);
                            // Puts the cursor at the end of the number, ready for editing.
                            holder.numberEdit.setSelection(holder.numberEdit.getText().length());
                        }
                        else {
                            holder.editPanel.setVisibility(View.GONE);
                            holder.mainLayout.setBackgroundColor(Color.parseColor("#fafafa"));
                        }
                    }
                    return false;
                }
            });

            // Calls go through Home only when NetworkChecker reports a connection; otherwise a
            // toast is shown. position is the value captured at bind time, looked up in the list
            // currently shown.
            holder.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetworkChecker networkChecker = new NetworkChecker(getContext());
                    if(networkChecker.isConnected()) {
                        Home.getInstance().setCallInfo(contacts.get(position).number, contacts.get(position).name);
                    } else {
                        Toast.makeText(getContext(), "Seems you have lost connection to HD network. Check your Wifi/Data connection.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public final int getItemCount() {
            return contacts.size();
        }

        /**
         * Looks up each row view once, so binding does not search the layout again.
         */
        public final class ContactViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView, numberView;
            RelativeLayout callLayout, expandLayout, leftLayout, mainLayout;
            LinearLayout doneButton;
            ImageView photoView;
            LinearLayout editPanel;
            EditText numberEdit;

            public ContactViewHolder(View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.name);
                numberView = itemView.findViewById(R.id.no);
                photoView = itemView.findViewById(R.id.pic);
                editPanel = itemView.findViewById(R.id.contact_list);
                numberEdit = itemView.findViewById(R.id.edit_number);
                doneButton = itemView.findViewById(R.id.edit_contact_done);
                expandLayout = itemView.findViewById(R.id.layoutExpandView);
                callLayout = itemView.findViewById(R.id.layoutCallView);
                mainLayout = itemView.findViewById(R.id.realtiveLayout_Mainid);
                leftLayout = itemView.findViewById(R.id.linear_left);
            }
        }

        /**
         * Rebuilds the shown list from allContacts. An empty query restores everything; otherwise
         * it keeps only items whose name contains the query, ignoring case under the default
         * locale, so "an" keeps "Dan" and "ANNA". Numbers are never matched. notifyDataSetChanged
         * then redraws all rows.
         */
        public void filter(String newText) {
            String text = newText.toLowerCase(Locale.getDefault());
            contacts.clear();
            if (text.length() == 0) {
                contacts.addAll(allContacts);
            } else {
                for (ContactItem ci : allContacts) {
                    if (ci.name.toLowerCase(Locale.getDefault()).contains(text)) {
                        contacts.add(ci);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Copies the given list twice, so neither list is the caller's. Later changes to
         * Home.contacts do not reach the adapter.
         */
        public ContactAdapter(List<ContactItem> contacts) {
            this.contacts = new ArrayList<>(contacts);
            allContacts = new ArrayList<>();
            allContacts.addAll(this.contacts);
        }
    }
}
