/*
 * Draws a time ruler whose centre line stands for centerTime, with the recorded sections and
 * events of the current source read afresh from TimelineDataManager on every draw. Touch moves
 * centerTime, or in manager mode the selection's end, by the pixels moved times msPerPixel. On
 * release, selectCenter either goes live, clamps to the oldest allowed time, or hands the picked
 * time and record to the delegate. Pinches change span, the milliseconds the full width shows.
 * updSliderTimestamp feeds in the played time, which the centre follows except during a drag, and
 * setCenter reports each change of local day.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.ArchiveRecord;
import com.v2.clsdk.model.EventInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The recorded timeline under the player: a ruler of the days a camera keeps (up to
 * {@link #DAY_MAX_COUNT}) with its recorded sections and events (read from
 * {@link TimelineDataManager}, cloud or SD card) and a centre line at the time being played. Dragging
 * it picks a time ({@link TimelineDelegate#onRecordSelected}); dragging past now goes back to live
 * ({@link TimelineDelegate#onScrollToEnd}); a pinch changes the scale. In manager (clip) mode it
 * marks the selected range and reports it ({@link TimelineDelegate#onSelectedTimeChanged}).
 */
public class NewTimeline extends View {
    /** The days the timeline reaches back, today included. */
    public static final int DAY_MAX_COUNT = 7;
    /**
     * Milliseconds in a day (86,400,000). dayOf divides by it, and it is also the widest span a
     * pinch allows.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Codes for onScrollStateChanged. The first three follow a drag: START on down, SCROLLING on
     * each move, END on up, on cancel or on stopScrolling. The last two go with onScrollToEnd when
     * a release goes live or is clamped to the oldest time.
     */
    public static final int SCROLL_STATE_SCROLLING = 1;
    public static final int SCROLL_STATE_START = 2;
    public static final int SCROLL_STATE_END = 3;
    public static final int SCROLL_TO_END = 4;
    public static final int SCROLL_TO_NOT_END = 5;

    /** The span the width of the view shows. */
    public enum InitScale {
        /**
         * Each span is the milliseconds across the full width. Hour on a 1080-pixel view, for
         * example, is about 3,333 ms per pixel.
         */
        TenMinutes(10 * 60 * 1000L), Hour(60 * 60 * 1000L), SixHours(6 * 60 * 60 * 1000L), Day(DAY);

        final long span;

        InitScale(long span) {
            this.span = span;
        }
    }

    /** A range picked in manager mode: its start (ms) and length (s). */
    public static class ClipDragInfo {
        public final long startTime;
        /**
         * Whole seconds: reportSelection truncates the millisecond length, so 45,900 ms becomes
         * 45.
         */
        public final int during;

        public ClipDragInfo(long startTime, int during) {
            this.startTime = startTime;
            this.during = during;
        }

        public long getStartTime() { return startTime; }

        public int getDuring() { return during; }
    }

    /**
     * Callbacks are made only while a delegate is set, and each is called straight from the
     * timeline method that triggers it.
     */
    public interface TimelineDelegate {
        void onReset();

        /**
         * Sent by setCenter when the centre moves into another local day; isCurrentTime is true
         * when that day is today.
         */
        void onDateChanged(long date, boolean isCurrentTime);

        void onRefPosChanged(boolean refPos);

        void onScrollToEnd(boolean reachEnd);

        void onSelectedTimeChanged(ClipDragInfo info);

        void onRecordSelected(NewTimeline timeline, ArchiveRecord record, long time);

        void onScrollStateChanged(int status);

        void onTouchState(MotionEvent event);

        void onScaleCompleted();
    }

    /**
     * The narrowest span a pinch can reach is one minute across the width.
     */
    private static final long MIN_SPAN = 60 * 1000L;

    private final Paint rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sectionPaint = new Paint();
    private final Paint eventPaint = new Paint();
    private final Paint selectPaint = new Paint();
    private final Paint centerPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;

    private TimelineDelegate delegate;
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean is24Hour = true;
    /**
     * Set by initScaleType and by pinches; only pinches clamp it to MIN_SPAN..DAY.
     */
    private long span = InitScale.Hour.span;
    /**
     * Number of days back from now that can be picked, from 1 to DAY_MAX_COUNT; oldestTime is
     * derived from it.
     */
    private int scaleDays = DAY_MAX_COUNT;
    private boolean sdCard;
    private boolean liveMode = true;
    private boolean managerMode;
    /**
     * sliderTime is the played time reported by the player, while centerTime is what the centre
     * line shows. The two differ while the user drags.
     */
    private long sliderTime = System.currentTimeMillis();
    private long centerTime = sliderTime;
    /**
     * The manager-mode range in ms. The setters keep the end at or after the start.
     */
    private long selectedStartTime;
    private long selectedEndTime;
    private List<com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType> filterEventTypes;
    /**
     * scrolling runs from a touch down until its up, its cancel or stopScrolling. scaling marks a
     * gesture that had a second finger and lasts until the next down.
     */
    private boolean scrolling;
    private boolean scaling;
    /**
     * X of the previous touch event, so each move adds only its own delta.
     */
    private float lastX;

    public NewTimeline(Context context) {
        this(context, null);
    }

    public NewTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rulerPaint.setColor(Color.GRAY);
        rulerPaint.setTextSize(10 * density);
        sectionPaint.setColor(Color.rgb(0x4A, 0x90, 0xE2));
        eventPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
        selectPaint.setColor(Color.argb(0x66, 0x4A, 0x90, 0xE2));
        centerPaint.setColor(Color.RED);
        centerPaint.setStrokeWidth(2 * density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Spreading the fingers gives a factor above 1 and so a narrower span. A factor of
                // 2 on an hour gives 30 minutes.
                long newSpan = (long) (span / detector.getScaleFactor());
                span = Math.max(MIN_SPAN, Math.min(DAY, newSpan));
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (delegate != null) {
                    delegate.onScaleCompleted();
                }
            }
        });
    }

    public void initScaleType(InitScale scale) { span = scale.span; invalidate(); }

    /** The days a camera keeps its recordings; 0 or less keeps {@link #DAY_MAX_COUNT}. */
    public void initScaleDays(int days) { scaleDays = days > 0 ? Math.min(days, DAY_MAX_COUNT) : DAY_MAX_COUNT; }

    public void setTimeZone(TimeZone zone) { timeZone = zone; invalidate(); }

    public void setIs24Hour(boolean is24Hour) { this.is24Hour = is24Hour; invalidate(); }

    public void setDelegate(TimelineDelegate delegate) { this.delegate = delegate; }

    public void setSDCard(boolean sdCard) { this.sdCard = sdCard; invalidate(); }

    public boolean isSDCard() { return sdCard; }

    public void setLiveMode(boolean live) { liveMode = live; }

    public boolean isbLiveMode() { return liveMode; }

    /** The time being played; the centre follows it unless the user is dragging. */
    public void updSliderTimestamp(long time) {
        sliderTime = time;
        // During a drag the centre stays where the finger put it, and the first update after the
        // drag moves it back to the played time. This move does not go through setCenter, so it
        // sends no onDateChanged.
        if (!scrolling) {
            centerTime = time;
        }
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public long getCurrentPlayTime() { return sliderTime; }

    public long getCenterTime() { return centerTime; }

    /** Moves the centre back to the time being played. */
    public void gotoNowPlaying() { scrollTo(sliderTime); }

    /**
     * Going through setCenter reports a change of day, but nothing is selected or played.
     */
    public void scrollTo(long time) {
        setCenter(time);
        postInvalidate();
    }

    /** Moves to the start of the given day (today: now) and, if told to, plays what is there. */
    public void scrollToDay(long time, boolean select) {
        // Local midnight of the given day in the timeline's zone; it is used only for a day before
        // today.
        Calendar day = Calendar.getInstance(timeZone);
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        // A day later than today also counts as today, so this never centres past now.
        boolean today = dayOf(time) >= dayOf(now);
        setCenter(today ? now : day.getTimeInMillis());
        invalidate();
        // Today with a delegate goes live; any other day goes through selectCenter. With 7 days
        // kept, the oldest day's midnight lies before oldestTime, so selectCenter clamps it there.
        if (select) {
            if (today && delegate != null) {
                goLive();
            } else {
                selectCenter();
            }
        }
    }

    public void stopScrolling() {
        // Ends a drag from outside without selecting anything. A finger lifted afterwards then
        // selects nothing either, because wasScrolling is false.
        if (scrolling) {
            scrolling = false;
            report(SCROLL_STATE_END);
        }
    }

    public boolean isScrolling() { return scrolling; }

    public boolean isManagerMode() { return managerMode; }

    public void setManagerMode(boolean managerMode) {
        this.managerMode = managerMode;
        // Entering manager mode starts an empty range at the centre, which drags then stretch.
        // Leaving it keeps the values but stops drawing them.
        if (managerMode) {
            selectedStartTime = centerTime;
            selectedEndTime = centerTime;
            reportSelection();
        }
        invalidate();
    }

    public long getSelectedStartTime() { return selectedStartTime; }

    public void setSelectedStartTime(long time) {
        // The range keeps its length: start 10:00:00 with end 10:00:30, moved to 11:00:00, gives
        // an end of 11:00:30.
        long length = Math.max(0, selectedEndTime - selectedStartTime);
        selectedStartTime = time;
        selectedEndTime = time + length;
        reportSelection();
    }

    public void setSelectedEndTime(long endTime) {
        // A drag back past the start leaves an empty range, never a negative one.
        selectedEndTime = Math.max(selectedStartTime, endTime);
        reportSelection();
    }

    /** A start time chosen from a list: the range keeps its length and begins there. */
    public void updateSelectedTimeByChoose(long time) {
        // The centre and the range start move to the chosen time together.
        setCenter(time);
        setSelectedStartTime(time);
    }

    public List<com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType> getFilterEventTypes() { return filterEventTypes; }

    /** Shows only events of these types (the event filter's types); null or empty: all. */
    public void setFilterEventTypes(List<com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType> types) {
        filterEventTypes = types;
        invalidate();
    }

    /** The types of the events on the timeline (of the current source), once each. */
    public List<EventInfo.EventType> getAvailableEventTypes() {
        // The list check keeps first-seen order and drops repeats. Events without info or type are
        // left out.
        List<EventInfo.EventType> types = new ArrayList<>();
        for (ArchiveRecord record : events()) {
            EventInfo info = record.getEventInfo();
            if (info != null && info.eventType != null && !types.contains(info.eventType)) {
                types.add(info.eventType);
            }
        }
        return types;
    }

    /** The recorded section at a time, or null. */
    public ArchiveRecord findRecordByTime(long time) {
        // With overlapping sections, the one listed first wins.
        for (ArchiveRecord record : sections()) {
            if (record.contains(time)) {
                return record;
            }
        }
        return null;
    }

    /** The first recorded section that overlaps [start, end], or null. */
    public ArchiveRecord getSelectRecord(long start, long end) {
        // Overlap counts at both ends. Of all overlapping sections, the one that starts earliest
        // wins whatever the list order: with 10:00-10:05 and 09:58-10:01 against 10:00-10:02, the
        // 09:58 one is picked.
        ArchiveRecord found = null;
        for (ArchiveRecord record : sections()) {
            if (record.startsAt() <= end && record.endsAt() >= start
                    && (found == null || record.startsAt() < found.startsAt())) {
                found = record;
            }
        }
        return found;
    }

    private List<ArchiveRecord> sections() {
        // Read on each call, so drawing and lookups use the manager's current data; no data gives
        // an empty list. sdCard chooses the SD card list.
        TimelineDataManager.TimelineData data = TimelineDataManager.INSTANCE.getTimelineData();
        return data == null ? new ArrayList<>() : data.getSectionList(sdCard);
    }

    private List<ArchiveRecord> events() {
        TimelineDataManager.TimelineData data = TimelineDataManager.INSTANCE.getTimelineData();
        return data == null ? new ArrayList<>() : data.getEventList(sdCard);
    }

    private long oldestTime() {
        // Counted back from this moment, not from a midnight. With 7 days kept it is exactly six
        // days before now, so the oldest day can be reached only from this time of day on.
        return System.currentTimeMillis() - (scaleDays - 1) * DAY;
    }

    private void setCenter(long time) {
        // Compares the local days of the old and new centre, so a move within one day sends
        // nothing.
        long before = centerTime;
        centerTime = time;
        if (delegate != null && dayOf(before) != dayOf(time)) {
            delegate.onDateChanged(time, dayOf(time) == dayOf(System.currentTimeMillis()));
        }
    }

    private long dayOf(long time) {
        // Days since the epoch in local time. Adding the zone offset at that instant, daylight
        // saving included, before dividing puts the boundary at local midnight. In UTC+8, 17:00
        // UTC is 01:00 local and already counts as the next day.
        return (time + timeZone.getOffset(time)) / DAY;
    }

    private void report(int state) {
        if (delegate != null) {
            delegate.onScrollStateChanged(state);
        }
    }

    private void reportSelection() {
        // Redraws the range and reports it with its length in whole seconds.
        invalidate();
        if (delegate != null) {
            delegate.onSelectedTimeChanged(new ClipDragInfo(selectedStartTime, (int) ((selectedEndTime - selectedStartTime) / 1000)));
        }
    }

    /** After a drag: past now goes live, before the oldest day asks for it, else leaves live mode and plays the time. */
    private void selectCenter() {
        if (delegate == null) {
            return;
        }
        // At or past now means the drag went beyond the live edge.
        if (centerTime >= System.currentTimeMillis()) {
            goLive();
        } else if (centerTime < oldestTime()) {
            // Before the oldest allowed time, the centre is pulled back to it and the delegate is
            // told that the live end was not reached.
            setCenter(oldestTime());
            report(SCROLL_TO_NOT_END);
            delegate.onScrollToEnd(false);
        } else {
            // a time picked in the past leaves live mode: the pages drop a live timeline's picks
            liveMode = false;
            // The record may be null when no section covers the picked time; the time is still
            // passed on.
            delegate.onRecordSelected(this, findRecordByTime(centerTime), centerTime);
        }
    }

    /** Goes back to live: the centre at now. */
    private void goLive() {
        // The delegate must be set, and each caller checks it first.
        setCenter(System.currentTimeMillis());
        report(SCROLL_TO_END);
        delegate.onScrollToEnd(true);
    }

    private float msPerPixel() {
        // Before layout (width 0) it falls back to 1, so the divisions in dragging and drawing
        // have a nonzero divisor.
        return getWidth() > 0 ? (float) span / getWidth() : 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the delegate and to the pinch detector before the timeline acts on
        // it.
        if (delegate != null) {
            delegate.onTouchState(event);
        }
        scaleDetector.onTouchEvent(event);
        // Any event with two or more pointers marks the gesture as a pinch. Since scaling stays
        // true until the next down, the lift that ends a pinch selects nothing.
        if (event.getPointerCount() > 1) {
            scaling = true;
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                scaling = false;
                scrolling = true;
                report(SCROLL_STATE_START);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scaling) {
                    // Moving the finger left moves time forward. With an hour across 1080 pixels
                    // (about 3,333 ms per pixel), a 30-pixel drag left adds about 100 seconds.
                    long moved = (long) ((lastX - event.getX()) * msPerPixel());
                    lastX = event.getX();
                    // In manager mode the drag stretches the range end instead of moving the
                    // centre.
                    if (managerMode) {
                        setSelectedEndTime(selectedEndTime + moved);
                    } else {
                        setCenter(centerTime + moved);
                    }
                    report(SCROLL_STATE_SCROLLING);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // selectCenter runs only for a one-finger gesture outside manager mode. A tap also
                // counts, since ACTION_DOWN already set scrolling.
                boolean wasScrolling = scrolling;
                scrolling = false;
                report(SCROLL_STATE_END);
                if (wasScrolling && !scaling && !managerMode) {
                    selectCenter();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn until layout gives a size.
        if (w == 0 || h == 0) {
            return;
        }
        float perPx = msPerPixel();
        // left and right are the times at the view's edges, half the span on each side of the
        // centre.
        long left = centerTime - (long) (w / 2f * perPx);
        long right = left + (long) (w * perPx);
        // Sections and events fill the band from 45% of the height down to the bottom, and the
        // ruler uses the area above it.
        float barTop = h * 0.45f;
        for (ArchiveRecord record : sections()) {
            drawSpan(canvas, record, left, right, perPx, barTop, h, sectionPaint);
        }
        // Events are drawn after sections, so they lie on top of them.
        for (ArchiveRecord record : events()) {
            EventInfo info = record.getEventInfo();
            if (filterEventTypes == null || filterEventTypes.isEmpty()
                    || (info != null && shownByFilter(info.eventType))) {
                drawSpan(canvas, record, left, right, perPx, barTop, h, eventPaint);
            }
        }
        // The selection covers the full height and is drawn only when it is not empty.
        if (managerMode && selectedEndTime > selectedStartTime) {
            canvas.drawRect((selectedStartTime - left) / perPx, 0, (selectedEndTime - left) / perPx, h, selectPaint);
        }
        // Six ruler steps per width: an hour's span gives a tick every 10 minutes.
        long step = span / 6;
        SimpleDateFormat format = new SimpleDateFormat(is24Hour ? "HH:mm" : "h:mm a", Locale.getDefault());
        format.setTimeZone(timeZone);
        long offset = timeZone.getOffset(left);
        // The first tick is the first local multiple of step after left. With a step of 10 minutes
        // and left at 10:03 local, ticks fall at 10:10, 10:20 and so on.
        for (long t = ((left + offset) / step + 1) * step - offset; t < right; t += step) {
            float x = (t - left) / perPx;
            canvas.drawLine(x, 0, x, barTop * 0.5f, rulerPaint);
            canvas.drawText(format.format(new Date(t)), x + 4, barTop * 0.8f, rulerPaint);
        }
        // The centre line always stands for centerTime.
        canvas.drawLine(w / 2f, 0, w / 2f, h, centerPaint);
    }

    private void drawSpan(Canvas canvas, ArchiveRecord record, long left, long right, float perPx,
                          float top, int h, Paint paint) {
        // Records wholly outside the visible times are skipped. Partly visible ones get
        // coordinates beyond the edges, which the canvas clips.
        if (record.endsAt() < left || record.startsAt() > right) {
            return;
        }
        canvas.drawRect((record.startsAt() - left) / perPx, top, (record.endsAt() - left) / perPx, h, paint);
    }

    /** After a deletion: moves to the channel's nearest recorded section at or after the time and plays it; none: goes live. */
    public void scrollToRightNearestSection(long time, int channelNo) {
        ArchiveRecord record = TimelineDataManager.INSTANCE.findRightNearestSectionRecByTime(time, channelNo, sdCard);
        // Inside a section that has already begun, the centre stays at time. Before a later
        // section it jumps to that section's start, and with no section it goes to now.
        setCenter(record == null ? System.currentTimeMillis() : Math.max(time, record.startsAt()));
        invalidate();
        if (record == null && delegate != null) {
            goLive();
        } else {
            selectCenter();
        }
    }

    /** Whether the filter keeps events of this type: it names the type (through the timeline's map of filter types) or all types. */
    private boolean shownByFilter(EventInfo.EventType type) {
        // One matching filter entry is enough; EVENT_ALL accepts every type, and any other entry
        // is compared through the manager's map of filter types.
        for (com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType filter : filterEventTypes) {
            if (filter == com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType.EVENT_ALL
                    || com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventTypeManager.INSTANCE
                    .getTimelineSupportFilterMap().get(filter) == type) {
                return true;
            }
        }
        return false;
    }
}
