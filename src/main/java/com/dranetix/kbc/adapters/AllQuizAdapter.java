/*
 * Feeds an expandable list of quizzes: header rows show a quiz name and are tapped to expand or
 * collapse, and content rows show two time options, each with a play button that opens
 * StartQuizActivity carrying the chosen quiz and option. Row kind comes from the type number each
 * AllQuizItem passes to its base constructor, TYPE_HEADER for headers and TYPE_CONTENT for
 * content, and the same numbers pick the layout in onCreateViewHolder and the holder in
 * onBindViewHolder. The content row at position 1 is the only one whose buttons depend on the
 * time of day, and the header at position 0 is styled with a GIF. currentPos remembers the last
 * tapped header so bind can hide that header's llo_header.
 */
package com.dranetix.kbc.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranetix.kbc.R;
import com.dranetix.kbc.activities.StartQuizActivity;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.custom.GifImageView;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class AllQuizAdapter extends ExpandableRecyclerAdapter<AllQuizAdapter.AllQuizItem> {

    /**
     * View type for content rows; headers use the base adapter's TYPE_HEADER.
     */
    public static final int TYPE_CONTENT = 1001;
    /**
     * Layout position of the most recently tapped header, or -1 before any tap, so at first no
     * header hides its llo_header.
     */
    int currentPos = -1;
    Context context;

    /**
     * One list entry; header items set only quiz_name, while content items carry the quiz id and
     * two option name/id pairs.
     */
    public static class AllQuizItem extends ListItem {
        public String quiz_name;
        public String quiz_id;
        public String option_name_1;
        public String option_id_1;
        public String option_name_2;
        public String option_id_2;

        /**
         * Header item: type TYPE_HEADER, with every field except quiz_name left null.
         */
        public AllQuizItem(String quiz_name) {
            super(TYPE_HEADER);
            this.quiz_name = quiz_name;
        }

        /**
         * Content item: pair 1 feeds txt_time1 and btn_play1, pair 2 feeds txt_time2 and
         * btn_play2.
         */
        public AllQuizItem(String quiz_id, String quiz_name, String option_name_1, String option_id_1, String option_name_2, String option_id_2) {
            super(TYPE_CONTENT);
            this.quiz_id = quiz_id;
            this.quiz_name = quiz_name;
            this.option_name_1 = option_name_1;
            this.option_id_1 = option_id_1;
            this.option_name_2 = option_name_2;
            this.option_id_2 = option_id_2;
        }
    }

    public AllQuizAdapter(Context context, List<AllQuizItem> items) {
        super(context);
        this.context = context;
        setItems(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Any view type other than TYPE_HEADER gets the content layout, the same as TYPE_CONTENT.
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(inflate(R.layout.item_header_allquiz, parent));
                break;
            case TYPE_CONTENT:
            default:
                holder = new AllQuizViewHolder(inflate(R.layout.item_content_allquiz, parent));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each cast matches the holder built for the same type in onCreateViewHolder; the default
        // again maps to the content holder.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bind(position);
                break;
            case TYPE_CONTENT:
            default:
                AllQuizViewHolder contentViewHolder = (AllQuizViewHolder) holder;
                contentViewHolder.bind(position);
                break;
        }
    }

    public class AllQuizViewHolder extends ViewHolder {

        CustomTextView txt_time1, txt_time2;
        CustomButton btn_play1, btn_play2;

        public AllQuizViewHolder(View itemView) {
            super(itemView);
            txt_time1 = (CustomTextView) itemView.findViewById(R.id.txt_time1);
            txt_time2 = (CustomTextView) itemView.findViewById(R.id.txt_time2);
            btn_play1 = (CustomButton) itemView.findViewById(R.id.btn_play1);
            btn_play2 = (CustomButton) itemView.findViewById(R.id.btn_play2);
        }

        /**
         * Fills both time labels, then sets both buttons' text and listeners in every branch,
         * because a holder reused from another row would otherwise keep that row's state.
         */
        public void bind(final int position){
            txt_time1.setText(visibleItems.get(position).option_name_1);
            txt_time2.setText(visibleItems.get(position).option_name_2);
            // Only the content row at position 1 is gated by time; the current time and both
            // cut-offs are taken in the zone named by the lbl_timestamp string, on today's date in
            // that zone.
            if (position == 1){
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(context.getResources().getString(R.string.lbl_timestamp)));
                Calendar cal10AM = Calendar.getInstance(TimeZone.getTimeZone(context.getResources().getString(R.string.lbl_timestamp)));
                // Hour, minute and second are fixed but the millisecond keeps its current value,
                // so each bound falls within the same second as 10:00:00 or 16:00:00.
                cal10AM.set(Calendar.HOUR_OF_DAY, 10);
                cal10AM.set(Calendar.MINUTE, 0);
                cal10AM.set(Calendar.SECOND, 0);
                Calendar cal04PM = Calendar.getInstance(TimeZone.getTimeZone(context.getResources().getString(R.string.lbl_timestamp)));
                cal04PM.set(Calendar.HOUR_OF_DAY, 16);
                cal04PM.set(Calendar.MINUTE, 0);
                cal04PM.set(Calendar.SECOND, 0);
                // Before 10:00 both options can be played; for example 09:30 enables both buttons.
                if (cal.getTimeInMillis() < cal10AM.getTimeInMillis()){
                    btn_play1.setText(context.getResources().getString(R.string.btn_play));
                    btn_play2.setText(context.getResources().getString(R.string.btn_play));
                    btn_play1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is looked up when the button is tapped, using the position
                            // captured at bind, and its quiz id and name plus the first option are
                            // passed as extras.
                            Intent intent = new Intent(context, StartQuizActivity.class);
                            intent.putExtra("quiz_id", visibleItems.get(position).quiz_id);
                            intent.putExtra("quiz_name", visibleItems.get(position).quiz_name);
                            intent.putExtra("option_id", visibleItems.get(position).option_id_1);
                            intent.putExtra("option_name", visibleItems.get(position).option_name_1);
                            context.startActivity(intent);
                        }
                    });
                    btn_play2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, StartQuizActivity.class);
                            intent.putExtra("quiz_id", visibleItems.get(position).quiz_id);
                            intent.putExtra("quiz_name", visibleItems.get(position).quiz_name);
                            intent.putExtra("option_id", visibleItems.get(position).option_id_2);
                            intent.putExtra("option_name", visibleItems.get(position).option_name_2);
                            context.startActivity(intent);
                        }
                    });
                }else if (cal.getTimeInMillis() > cal10AM.getTimeInMillis() && cal.getTimeInMillis() < cal04PM.getTimeInMillis()){
                    btn_play1.setText(context.getResources().getString(R.string.btn_play));
                    btn_play2.setText(context.getResources().getString(R.string.btn_commingsoon));
                    btn_play1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, StartQuizActivity.class);
                            intent.putExtra("quiz_id", visibleItems.get(position).quiz_id);
                            intent.putExtra("quiz_name", visibleItems.get(position).quiz_name);
                            intent.putExtra("option_id", visibleItems.get(position).option_id_1);
                            intent.putExtra("option_name", visibleItems.get(position).option_name_1);
                            context.startActivity(intent);
                        }
                    });
                    btn_play2.setOnClickListener(null);
                }else{
                    btn_play1.setText(context.getResources().getString(R.string.btn_play));
                    btn_play2.setText(context.getResources().getString(R.string.btn_play));
                    btn_play1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, StartQuizActivity.class);
                            intent.putExtra("quiz_id", visibleItems.get(position).quiz_id);
                            intent.putExtra("quiz_name", visibleItems.get(position).quiz_name);
                            intent.putExtra("option_id", visibleItems.get(position).option_id_1);
                            intent.putExtra("option_name", visibleItems.get(position).option_name_1);
                            context.startActivity(intent);
                        }
                    });
                    btn_play2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, StartQuizActivity.class);
                            intent.putExtra("quiz_id", visibleItems.get(position).quiz_id);
                            intent.putExtra("quiz_name", visibleItems.get(position).quiz_name);
                            intent.putExtra("option_id", visibleItems.get(position).option_id_2);
                            intent.putExtra("option_name", visibleItems.get(position).option_name_2);
                            context.startActivity(intent);
                        }
                    });
                }
            }else {
                // Every content row other than position 1 always offers both options, whatever the
                // time.
                btn_play1.setText(context.getResources().getString(R.string.btn_play));
                btn_play2.setText(context.getResources().getString(R.string.btn_play));
                btn_play1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StartQuizActivity.class);
                        intent.putExtra("quiz_id", visibleItems.get(position).quiz_id);
                        intent.putExtra("quiz_name", visibleItems.get(position).quiz_name);
                        intent.putExtra("option_id", visibleItems.get(position).option_id_1);
                        intent.putExtra("option_name", visibleItems.get(position).option_name_1);
                        context.startActivity(intent);
                    }
                });
                btn_play2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StartQuizActivity.class);
                        intent.putExtra("quiz_id", visibleItems.get(position).quiz_id);
                        intent.putExtra("quiz_name", visibleItems.get(position).quiz_name);
                        intent.putExtra("option_id", visibleItems.get(position).option_id_2);
                        intent.putExtra("option_name", visibleItems.get(position).option_name_2);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Header row: the base holder receives its img_arrow and llo_header views, and a tap on the
     * row records its position before handing over to handleClick.
     */
    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {

        TextView name;
        GifImageView gifimage;
        ConstraintLayout c_mainlayout;

        public HeaderViewHolder(View itemView) {
            super(itemView, (ImageView) itemView.findViewById(R.id.img_arrow), (LinearLayout) itemView.findViewById(R.id.llo_header));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored before handleClick runs; bind later compares it with
                    // each header's position to decide whether llo_header is shown.
                    currentPos = HeaderViewHolder.this.getLayoutPosition();
                    handleClick();
                }
            });
            c_mainlayout = (ConstraintLayout) itemView.findViewById(R.id.c_mainlayout);
            name = (TextView) itemView.findViewById(R.id.txt_header_name);
            gifimage = (GifImageView) itemView.findViewById(R.id.GifImageView);
        }

        /**
         * The base bind runs first, then the styling; both branches set background, text size and
         * GIF visibility because a recycled holder may still show the other style.
         */
        public void bind(int position) {
            super.bind(position);
            name.setText(visibleItems.get(position).quiz_name);
            // Position 0 is the highlighted header, with a grey background, size 18 text and the
            // animated image; every other header is white with size 15 text and no image.
            if (position == 0) {
                c_mainlayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
                name.setTextSize(18);
                gifimage.setVisibility(View.VISIBLE);
                gifimage.setGifImageResource(R.drawable.newquiza);
            } else {
                c_mainlayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                name.setTextSize(15);
                gifimage.setVisibility(View.GONE);
            }
            // Only the header whose position equals currentPos hides llo_header, and INVISIBLE
            // keeps its space; every other header shows it, so after a new header is tapped the
            // previous one shows it again on its next bind.
            if (currentPos == position) {
                llo_header.setVisibility(View.INVISIBLE);
            } else {
                llo_header.setVisibility(View.VISIBLE);
            }
        }
    }
}
