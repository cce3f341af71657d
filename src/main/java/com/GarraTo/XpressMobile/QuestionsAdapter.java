/*
 * Binds a list of QuestionsSearch items to rows that show a question and its answer. getView
 * inflates question_row only when no recycled view is given, and caches the row's two text views
 * in a ViewHolder stored as the view's tag, so later reuse skips the lookups.
 */
package com.GarraTo.XpressMobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class QuestionsAdapter extends BaseAdapter
{
    /**
     * Static, so every instance reads the list given to the most recently built adapter.
     */
    private static ArrayList<QuestionsSearch> searchArrayList;

    private LayoutInflater mInflater;

    QuestionsAdapter(Context context, ArrayList<QuestionsSearch> results)
    {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return searchArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return searchArrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.question_row, null);
            holder = new ViewHolder();
            holder.tv_Question = convertView.findViewById(R.id.tv_Question);
            holder.tv_Answer = convertView.findViewById(R.id.tv_Answer);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        holder.tv_Question.setText(searchArrayList.get(position).getQ_Text());
        holder.tv_Answer.setText(searchArrayList.get(position).getAnswer());

        return convertView;
    }

    static class ViewHolder
    {
        TextView tv_Question, tv_Answer;
    }
}
