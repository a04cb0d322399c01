/*
 * Shows one comment row: the author name with a suffix, a relative or absolute time, and the
 * unescaped comment text. The first line of the text is indented by the width of an icon drawable.
 * setComment picks the time label by how close the comment is to now. LeadingMarginSpanImpl
 * supplies the indent from the icon width plus a fixed gap scaled by screen density.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Comment;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang.StringEscapeUtils;

@EViewGroup(R.layout.viewer_comment_item_view)
public class ViewerCommentItemView extends RelativeLayout {
    
    @ViewById
    protected RelativeLayout commentLayer;
    @ViewById
    protected TextView daumNameTextView;
    @ViewById
    protected TextView commentContentTextView;
    @ViewById
    protected TextView regDateTextView;
    
    public ViewerCommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ViewerCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ViewerCommentItemView(Context context) {
        super(context);
    }
    
    
    public void setComment(Comment comment) {
        Date regDate = new Date(comment.regDate.time);
        
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(regDate);
        
        String dateString = null;
        
        Calendar todayCalendar = GregorianCalendar.getInstance();
        // Relative labels appear only within the same calendar month; anything else uses the
        // yyyy.MM.dd form. For example, a comment from the 3rd seen on the 5th of that month shows
        // 2 in the days format.
        if (calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)) {
            if (calendar.get(Calendar.DATE) != todayCalendar.get(Calendar.DATE)) {
                int diff = Math.abs(todayCalendar.get(Calendar.DATE) - calendar.get(Calendar.DATE));
                dateString = String.format(getContext().getString(R.string.viewer_daysAgoStringFormat), diff);
            } else if (calendar.get(Calendar.HOUR_OF_DAY) != todayCalendar.get(Calendar.HOUR_OF_DAY)){
                int diff = Math.abs(todayCalendar.get(Calendar.HOUR_OF_DAY) - calendar.get(Calendar.HOUR_OF_DAY));
                dateString = String.format(getContext().getString(R.string.viewer_hoursAgoStringFormat), diff);
            } else {
                // Within the same hour the label is the minute difference, which is 0 in the
                // current minute.
                int diff = Math.abs(todayCalendar.get(Calendar.MINUTE) - calendar.get(Calendar.MINUTE));
                dateString = String.format(getContext().getString(R.string.viewer_minutesAgoStringFormat), diff);
            }
        } else {
            // Uses the device's default time zone with a Korean locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREAN);
            dateString = sdf.format(regDate);
        }
        
        // A fixed suffix is appended to the name.
        daumNameTextView.setText(comment.daumName + "님");
        regDateTextView.setText(dateString);
        
        Drawable iconDrawable = getResources().getDrawable(R.drawable.ico_view_bestcmt);
        int iconWidth = iconDrawable.getIntrinsicWidth();
        
        // The text arrives HTML-escaped, so entities such as &amp; are turned back into characters
        // before display.
        String unescapeComment = StringEscapeUtils.unescapeHtml(comment.commentContent);
        SpannableString orignalStr = new SpannableString(unescapeComment);
        // The span covers the whole text, and with a line count of 1 only the first line gets the
        // indent.
        orignalStr.setSpan(new LeadingMarginSpanImpl(1, iconWidth), 0, orignalStr.length(), 0);

        commentContentTextView.setText(orignalStr);

        // Forces a white background each time a comment is bound.
        blockNightModeBug();
    }
    
    private void blockNightModeBug() {
        this.commentLayer.setBackgroundColor(getResources().getColor(android.R.color.white));
    }
    
    /**
     * Leading margin that indents the first `lines` lines by `width` plus a density-scaled gap. It
     * reports the margin but draws nothing into it.
     */
    private class LeadingMarginSpanImpl implements LeadingMarginSpan.LeadingMarginSpan2 {         
        
         private int lines;     
         private int width;     
         LeadingMarginSpanImpl(int lines, int width) {         
             this.lines = lines; 
             this.width = width;     
         }

        @Override
        public int getLeadingMargin(boolean first) {
            int leadingMargin = 0;
            if (first) {
                int addramCount = 7;
                // density is multiplied before the cast to int. At density 1.5 the gap is 10 px.
                int addram = (int) (ViewerCommentItemView.this.getContext().getResources().getDisplayMetrics().density * addramCount);
                // Example: an icon 30 px wide at density 2 gives 30 + 14 = 44 px on the first line
                // and 0 after.
                leadingMargin = this.width + addram;
            } else {
                leadingMargin = 0;
            }
            return leadingMargin;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return this.lines;
        }

        @Override
        public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
            
        } 
    }

}
