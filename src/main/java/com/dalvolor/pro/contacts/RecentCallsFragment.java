/*
 * Displays the call log list held in HD_LauncherActivity.callLog and lets the user call or delete
 * entries. onCreateView caches the list, the empty-state text and the top layout, and onResume
 * builds a fresh adapter over that shared list and shows either the list or the empty text. The
 * adapter sorts that same list in place while binding rows, so every change it makes is visible
 * through HD_LauncherActivity.callLog. After a delete, the adapter copies the list into
 * DialerState.recentCallList, removes the matching rows from RecentCallDatabase, and calls
 * onResume again so the adapter and visibility match the new contents.
 */
package com.dalvolor.pro.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvolor.pro.HD_LauncherActivity;
import com.dalvolor.pro.Home;
import com.dalvolor.pro.R;
import com.dalvolor.pro.model.CallLogEntry;
import com.dalvolor.pro.hdSupport.DialerState;
import com.dalvolor.pro.hdSupport.RecentCallDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment listing the shared call log, newest first, with per-row call and delete actions.
 */
public final class RecentCallsFragment extends Fragment {
    /**
     * The adapter built by the most recent onResume; each resume replaces it.
     */
    public RecentCallAdapter adapter;
    private LayoutInflater inflater;
    ListView historyList;
    TextView errorText;
    RelativeLayout topLayout;
    RecentCallDatabase dbHelper;
    int selectedPosition = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for later use; the adapter does not use it and gets its own inflater from the
        // activity.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        this.historyList = view.findViewById(R.id.historyList);
        this.errorText = view.findViewById(R.id.txtErrorMgs);
        this.topLayout = view.findViewById(R.id.historyTopLayout);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Resources res = getResources();
        // onResume runs on every return to the fragment and is also called directly after each
        // delete, so each run builds a new adapter over the current list.
        adapter = new RecentCallAdapter(getActivity(), HD_LauncherActivity.callLog, res);
        this.historyList.setAdapter(adapter);
        if (HD_LauncherActivity.callLog.size() == 0) {
            // Exactly one of the error text and the list is shown.
            this.errorText.setVisibility(View.VISIBLE);
            this.historyList.setVisibility(View.GONE);
        } else {
            this.errorText.setVisibility(View.GONE);
            this.historyList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public final class RecentCallAdapter extends BaseAdapter {
        public Resources resources;
        CallLogEntry selectedEntry = null;
        int selectedIndex = 0;
        int itemCount = 0;
        private Activity activity;
        private ArrayList<CallLogEntry> entries = new ArrayList();
        private LayoutInflater inflater = null;

        public RecentCallAdapter(Activity activity, ArrayList<CallLogEntry> entries, Resources resLocal) {
            this.activity = activity;
            // Only the reference is stored, so sorting, removing and clearing through entries
            // change HD_LauncherActivity.callLog itself.
            this.entries = entries;
            this.resources = resLocal;
            // Rows are inflated with the activity's inflater, so getView depends on the activity
            // passed here.
            this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            // An empty list still reports one row, for example size 0 gives 1. getView then skips
            // binding for that row, and onResume has already hidden the list in that case.
            return this.entries.size() <= 0 ? 1 : this.entries.size();
        }

        @Override
        public final Object getItem(int position) {
            // Only the position is returned, so callers that need the entry must look it up in
            // entries.
            return Integer.valueOf(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            View rowView;
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the tag, which avoids repeating the
            // findViewById lookups. Any views that are not rebound below keep their earlier
            // content.
            if (convertView == null) {
                rowView = this.inflater.inflate(R.layout.history_cell_simple, null);
                holder = new ViewHolder();
                holder.callerName = rowView.findViewById(R.id.txtCalledName);
                holder.numberText = rowView.findViewById(R.id.sipUri);
                holder.timeText = rowView.findViewById(R.id.txtTimeofCall);
                holder.callButton = rowView.findViewById(R.id.callbutton);
                holder.deleteButton = rowView.findViewById(R.id.deleteCallLog);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // The list is re-sorted on every row bind so that position indexes the descending
            // timeMillis order; a null timeMillis on object2 would throw here.
            if (this.entries.size() > 0) {
                // Sort entries in descending order of their sort key
                Collections.sort(this.entries, new Comparator<CallLogEntry>() {
                    @Override
                    public final int compare(CallLogEntry object1, CallLogEntry object2) {
                        return object2.timeMillis.compareTo(object1.timeMillis);
                    }
                });
                // The entry is looked up after sorting, so for times 300, 100 and 200 the order is
                // 300, 200, 100, and position 0 shows the entry with time 300.
                this.selectedEntry = this.entries.get(position);
                holder.callerName.setText(this.selectedEntry.name);
                holder.numberText.setText(this.selectedEntry.number);
                holder.timeText.setText(this.selectedEntry.date + ", " + this.selectedEntry.time + ", " + this.selectedEntry.duration);
                // This final copy lets the click listener read the views of the row it was
                // attached to.
                final ViewHolder viewHolder = holder;
                holder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        try {
                            // The number and name are read from the row's TextViews when the
                            // button is clicked, so the values passed to Home are the ones shown
                            // in that row.
                            Home.getInstance().setCallInfo(viewHolder.numberText.getText().toString(), viewHolder.callerName.getText().toString());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
                // The listener below uses the captured position rather than reading this tag.
                holder.deleteButton.setTag(Integer.valueOf(position));
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The entry is fetched again when the button is clicked and saved before
                        // the list is changed. The single-delete handler then uses it to find the
                        // database row after entries.remove has shifted the positions.
                        RecentCallAdapter.this.selectedEntry = RecentCallAdapter.this.entries.get(position);
                        final Dialog dialog = new Dialog(RecentCallAdapter.this.activity);
                        // The transparent background lets the custom layout supply the frame.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.custome_alert_dialog_layout);
                        dialog.setCanceledOnTouchOutside(true);
                        TextView titletxt = dialog.findViewById(R.id.dialog_message);
                        final Button delete_one_btn = dialog.findViewById(R.id.btndeleteRow);
                        final Button delete_all_btn = dialog.findViewById(R.id.btnclearLog);
                        Button cancel_btn = dialog.findViewById(R.id.btncancel);
                        titletxt.setText("Do you want clear Log/Do you want delete this item");
                        delete_one_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dialog.dismiss();
                                // Removing by position assumes the list has not been reordered
                                // since this row was bound. Each bind sorts with the same
                                // comparator, so this holds unless the list was changed elsewhere
                                // in the meantime.
                                RecentCallAdapter.this.entries.remove(position);
                                // DialerState.recentCallList is cleared and refilled so it holds
                                // the same entries as the list shown, in the same sorted order.
                                DialerState.recentCallList.clear();
                                DialerState.recentCallList.addAll(RecentCallAdapter.this.entries);
                                RecentCallsFragment.this.dbHelper = new RecentCallDatabase(RecentCallsFragment.this.getActivity());
                                // The database row is found by number, date and time together, so
                                // it matches the entry saved before the removal and not the entry
                                // now at that position.
                                RecentCallsFragment.this.dbHelper.deleteRecentCall(RecentCallAdapter.this.selectedEntry.number, RecentCallAdapter.this.selectedEntry.date, RecentCallAdapter.this.selectedEntry.time);
                                // Calling onResume directly rebuilds the adapter and switches to
                                // the empty text if this was the last entry.
                                RecentCallsFragment.this.onResume();
                            }
                        });
                        delete_all_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dialog.dismiss();
                                // Clearing entries also empties HD_LauncherActivity.callLog, so
                                // the onResume call below finds size 0 and shows the empty text.
                                RecentCallAdapter.this.entries.clear();
                                DialerState.recentCallList.clear();
                                DialerState.recentCallList.addAll(RecentCallAdapter.this.entries);
                                RecentCallsFragment.this.dbHelper = new RecentCallDatabase(RecentCallsFragment.this.getActivity());
                                // Passing null for both the where clause and its arguments deletes
                                // every row in the recentcall_log table.
                                RecentCallsFragment.this.dbHelper.getWritableDatabase().delete("recentcall_log", null, null);
                                RecentCallsFragment.this.dbHelper.close();
                                RecentCallsFragment.this.onResume();
                            }
                        });
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            }
            return rowView;
        }

        public final class ViewHolder {
            public ImageView callButton;
            public TextView callerName;
            public ImageView deleteButton;
            public TextView numberText;
            public TextView timeText;
        }
    }
}
