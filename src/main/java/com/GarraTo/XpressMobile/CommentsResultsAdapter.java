/*
 * Binds a list of CommentsSearchResults to comment_row_view rows showing date, time, phone,
 * comment, outlet and location. The phone is shown red unless the row's contact flag is exactly
 * "False". Tapping the phone opens a dialog to add the contact, dial it or text it. The aux image
 * opens a dialog that files the row as a complaint, suggestion or compliment through
 * MainActivity.Functions_Add. The question image asks MainActivity to show questions for the row's
 * set ID. Six constructor flags decide, at click time, whether each action runs or shows a refusal
 * toast.
 */
package com.GarraTo.XpressMobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CommentsResultsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Static, so every adapter shares one list; constructing a new adapter replaces the list seen
     * by any older one. The constructor stores the caller's list reference as given.
     */
    private static ArrayList<CommentsSearchResults> searchArrayList;
    /**
     * Permission flags, checked only inside the dialog button handlers. A false flag leaves its
     * button visible but makes it show a toast instead of acting.
     */
    private boolean canCall_Guest, canSMS_Guest, canAdd_Contact, canAdd_Complaint, canAdd_Suggestion, canAdd_Compliment;
    /**
     * Used to build dialogs, show toasts and start activities. The MainActivity callbacks fire
     * only when this is a MainActivity.
     */
    private Context ctx;

    CommentsResultsAdapter(Context inCtx, ArrayList<CommentsSearchResults> results, boolean Call_Guest, boolean SMS_Guest,
                           boolean Add_Contact, boolean Add_Complaint, boolean Add_Suggestion, boolean Add_Compliment) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(inCtx);
        canCall_Guest = Call_Guest;
        canSMS_Guest = SMS_Guest;
        canAdd_Contact = Add_Contact;
        canAdd_Complaint = Add_Complaint;
        canAdd_Suggestion = Add_Suggestion;
        canAdd_Compliment = Add_Compliment;
        ctx = inCtx;
    }

    @Override
    public int getCount() {
        return searchArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return searchArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the ID, so IDs shift when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates only when there is no recycled row. The holder caches the findViewById results
        // in the view's tag so reused rows skip the lookups.
        if (view == null) {
            view = mInflater.inflate(R.layout.comment_row_view, null);
            holder = new ViewHolder();

            holder.txtVisitDate = view.findViewById(R.id.tv_Date);

            holder.txtVisitTime = view.findViewById(R.id.tv_Time);

            holder.txtPhone_No = view.findViewById(R.id.tv_Phone);

            holder.txtSuggestion = view.findViewById(R.id.tv_Suggestion);

            holder.txtBranch = view.findViewById(R.id.tv_Branch);

            holder.txtLocation = view.findViewById(R.id.tv_Location);

            holder.img_Get_Question = view.findViewById(R.id.img_Get_Question);

            holder.img_Get_Aux_Data = view.findViewById(R.id.img_Get_Aux_Data);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field is rebound on each call because a recycled view still shows whatever row it
        // last displayed.
        holder.txtVisitDate.setText(searchArrayList.get(i).getCol_Date());
        holder.txtVisitTime.setText(searchArrayList.get(i).getCol_Time());
        holder.txtPhone_No.setText(searchArrayList.get(i).getCol_Phone_No());
        holder.txtSuggestion.setText(searchArrayList.get(i).getCol_Comment());
        holder.txtBranch.setText(searchArrayList.get(i).getCol_OutLet_ID());
        holder.txtLocation.setText(searchArrayList.get(i).getCol_Location());

        // Listeners are replaced on every bind, so a recycled view's handlers capture this call's
        // position i, not the row it showed before.
        holder.txtPhone_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowContactDialog(i);
            }
        });

        holder.img_Get_Question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Set_ID", searchArrayList.get(i).getCol_Set_ID());
                final String selectedSetID = searchArrayList.get(i).getCol_Set_ID();

                // With any other context type, tapping the question image only logs the set ID.
                if(ctx instanceof MainActivity)
                {
                    ((MainActivity) ctx).ShowQuestions(selectedSetID);
                }
            }
        });

        holder.img_Get_Aux_Data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowFunctionsDialog(i);
            }
        });

        // Only the exact text "False" gives black; "True", "false" or an empty string all give
        // red.
        if (searchArrayList.get(i).getCol_Contact_Me().equals("False"))
            holder.txtPhone_No.setTextColor(Color.BLACK);
        else
            holder.txtPhone_No.setTextColor(Color.RED);
        return view;
    }

    static class ViewHolder {
        TextView txtVisitDate;
        TextView txtVisitTime;
        TextView txtPhone_No;
        TextView txtSuggestion;
        TextView txtBranch;
        TextView txtLocation;
        ImageView img_Get_Question;
        ImageView img_Get_Aux_Data;
    }

    /**
     * A new Dialog is built on every tap. Each button checks its flag when clicked, and on refusal
     * the dialog stays open.
     */
    private void ShowContactDialog(final int i)
    {
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.contact_dialog);
        Button btnAddToContact = dialog.findViewById(R.id.btn_AddToContact);
        Button btnCall = dialog.findViewById(R.id.btn_Call);
        Button btnSMS = dialog.findViewById(R.id.btn_SMS);
        Button btnCancel = dialog.findViewById(R.id.btn_Cancel);

        btnAddToContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!canAdd_Contact)
                    new Common().ShowToast(ctx, "You do not have authority to add to contacts, please consult with system administrator");
                else {
                    Log.i("Contact Dialog", "ADD Button Clicked");
                    Intent intent = new Intent(ctx, AddContactActivity.class);
                    // The key must match the getStringExtra("Contact_Mobile") read in
                    // AddContactActivity.onCreate.
                    intent.putExtra("Contact_Mobile", searchArrayList.get(i).getCol_Phone_No());
                    ctx.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!canCall_Guest)
                    new Common().ShowToast(ctx, "You do not have authority to call the guest, please consult with system administrator");
                else {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + searchArrayList.get(i).getCol_Phone_No()));
                    ctx.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });

        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!canSMS_Guest)
                    new Common().ShowToast(ctx, "You do not have authority to send SMS to the guest, please consult with system administrator");
                else {
                    // ACTION_SENDTO with an smsto URI targets messaging apps, and "sms_body"
                    // pre-fills the message text.
                    Uri smsto = Uri.parse("smsto:" + searchArrayList.get(i).getCol_Phone_No());
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsto);
                    sendIntent.putExtra("sms_body", "Your Message Here");
                    ctx.startActivity(sendIntent);
                    dialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same structure as ShowContactDialog. The three filing buttons differ only in their flag,
     * toast text and the type string passed on.
     */
    private void ShowFunctionsDialog(final int i)
    {
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.functions_dialog);
        Button btnAddToComplaints = dialog.findViewById(R.id.btn_AddToComplaints);
        Button btnAddToSuggestions = dialog.findViewById(R.id.btn_AddToSuggestions);
        Button btnAddToCompliments = dialog.findViewById(R.id.btn_AddToCompliments);
        Button btnCancel = dialog.findViewById(R.id.btn_Cancel);

        btnAddToComplaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!canAdd_Complaint)
                    new Common().ShowToast(ctx, "You do not have authority to add to complaints, please consult with system administrator");
                else {
                    // The IDs are read before the dialog is dismissed. Functions_Add then receives
                    // the set ID, the record ID and the fixed type "Complaint".
                    final String selectedRecID = searchArrayList.get(i).getCol_Rec_ID();
                    final String selectedSetID = searchArrayList.get(i).getCol_Set_ID();

                    dialog.dismiss();

                    if(ctx instanceof MainActivity)
                    {
                        ((MainActivity) ctx).Functions_Add(selectedSetID, selectedRecID, "Complaint");
                    }
                }
            }
        });

        btnAddToSuggestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!canAdd_Suggestion)
                    new Common().ShowToast(ctx,"You do not have authority to add to suggestions, please consult with system administrator");
                else {
                    // As with complaints, but Functions_Add receives the type "Suggestion".
                    final String selectedRecID = searchArrayList.get(i).getCol_Rec_ID();
                    final String selectedSetID = searchArrayList.get(i).getCol_Set_ID();

                    dialog.dismiss();
                    if(ctx instanceof MainActivity)
                    {
                        ((MainActivity) ctx).Functions_Add(selectedSetID, selectedRecID, "Suggestion");
                    }
                }
            }
        });

        btnAddToCompliments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!canAdd_Compliment)
                    new Common().ShowToast(ctx,"You do not have authority to add to compliments, please consult with system administrator");
                else {
                    // As with complaints, but Functions_Add receives the type "Compliment".
                    final String selectedRecID = searchArrayList.get(i).getCol_Rec_ID();
                    final String selectedSetID = searchArrayList.get(i).getCol_Set_ID();

                    dialog.dismiss();

                    if(ctx instanceof MainActivity)
                    {
                        ((MainActivity) ctx).Functions_Add(selectedSetID, selectedRecID, "Compliment");
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
