/*
 * Builds a profile screen that charts the learner's progress from stored ratings. When the view is
 * ready, loadData reads lessons, vocal categories and phrase categories from ContentRepository.
 * The compute methods look up each item's star rating in DataPrefs and turn each group into a
 * completion percent and an average score, stored in chartData: slot 0 for lessons, 1 for vocal, 2
 * for phrase. The same methods also count how many ratings fall on each star level in starCounts.
 * The pie chart shows that star spread, and each combined chart draws completion bars on a 0–100
 * left axis with an average-score line on a 0–5 right axis. A chart with nothing to show is hidden
 * and its "no data" text is shown instead.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.activity.MainActivity;
import com.bririlix.app.englishspeakvocal.item.Lesson;
import com.bririlix.app.englishspeakvocal.item.Phrase;
import com.bririlix.app.englishspeakvocal.item.PhraseCategory;
import com.bririlix.app.englishspeakvocal.item.Sentence;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.utils.ContentRepository;
import com.bririlix.app.englishspeakvocal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment {

    private Toolbar toolbar;
    /**
     * Cast from getActivity() in initViews; the two image buttons call showAchievements and
     * showLeaderboard on it.
     */
    private MainActivity activity;
    private PieChart pointChart;
    private CombinedChart phraseChart, vocalChart, lessonChart;

    /**
     * Assigned in onViewReady before loadData runs, because every compute method reads ratings
     * through it.
     */
    private DataPrefs database;

    private ArrayList<Lesson> lessons;
    private ArrayList<PhraseCategory> phraseCategories;
    private ArrayList<VocalCategory> vocalCategories;

    private View noPieText, noLessonText, noVocalText, noPhraseText;

    /**
     * Five counters shared by all three compute methods: index k holds how many items were rated
     * k+1 stars. setupPieChart reads it after loadStats has filled it.
     */
    private ArrayList<Integer> starCounts;
    /**
     * Three fixed slots, whatever order loadStats runs in: 0 lessons, 1 vocal, 2 phrase.
     * updateChartVisibility reads them by these indices.
     */
    private ArrayList<ArrayList<ProfileFragment.ProgressStat>> chartData;

    @Override
    protected void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        activity = (MainActivity) getActivity();
        pointChart = (PieChart) view.findViewById(R.id.chart_point);
        lessonChart = (CombinedChart) view.findViewById(R.id.chart_combined_lesson);
        phraseChart = (CombinedChart) view.findViewById(R.id.chart_combined_phrase);
        vocalChart = (CombinedChart) view.findViewById(R.id.chart_combined_vocal);

        noPieText = view.findViewById(R.id.txt_no_pie_chart);
        noLessonText = view.findViewById(R.id.txt_no_data_lesson);
        noPhraseText = view.findViewById(R.id.txt_no_data_phrase);
        noVocalText = view.findViewById(R.id.txt_no_data_vocal);

        view.findViewById(R.id.img_achieve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while showing achievements is caught here and its stack
                // trace printed, so the tap does not pass it on.
                try {
                    activity.showAchievements();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        view.findViewById(R.id.img_leader_board).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the achievements button: a failure is printed rather than
                // thrown out of the click.
                try {
                    activity.showLeaderboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        // Must come before loadData, since computeLessonStats and the other compute methods call
        // getRatingAnswer on this instance.
        database = DataPrefs.getInstance(getContext());

        toolbar.setTitle("Your Profile");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        loadData();
    }

    private void loadData() {
        lessons = ContentRepository.getInstance(getContext()).getLessons();
        phraseCategories = ContentRepository.getInstance(getContext()).getPhraseCategories();
        vocalCategories = ContentRepository.getInstance(getContext()).getVocalCategories();

        // Starts all five star counters at zero so the compute methods can increment by index
        // rateLevel - 1. That means every positive rating must be 1 to 5, or set goes out of
        // range.
        starCounts = new ArrayList<>();
        chartData = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            starCounts.add(0);
        }

        // Null placeholders let the compute methods call set(0..2). Each slot is replaced before
        // anything reads it.
        for (int i = 0; i < 3; i++) {
            chartData.add(null);
        }

        // Order matters: loadStats fills starCounts and chartData, then setupPieChart reads
        // starCounts, then updateChartVisibility reads chartData.
        loadStats();
        setupPieChart();
        updateChartVisibility();
    }

    /**
     * Each of the three lists is styled and shown only if some group has progress. Otherwise the
     * chart goes INVISIBLE, which keeps its layout space, and the matching no-data text is shown.
     * Slot 1 drives vocalChart and slot 2 drives phraseChart.
     */
    private void updateChartVisibility() {
        if (!allZero(chartData.get(0))) {
            lessonChart.setVisibility(View.VISIBLE);
            noLessonText.setVisibility(View.INVISIBLE);
            styleChart(lessonChart, chartData.get(0));
        } else {
            lessonChart.setVisibility(View.INVISIBLE);
            noLessonText.setVisibility(View.VISIBLE);
        }

        if (!allZero(chartData.get(1))) {
            vocalChart.setVisibility(View.VISIBLE);
            noVocalText.setVisibility(View.INVISIBLE);
            styleChart(vocalChart, chartData.get(1));
        } else {
            vocalChart.setVisibility(View.INVISIBLE);
            noVocalText.setVisibility(View.VISIBLE);
        }

        if (!allZero(chartData.get(2))) {
            phraseChart.setVisibility(View.VISIBLE);
            noPhraseText.setVisibility(View.INVISIBLE);
            styleChart(phraseChart, chartData.get(2));
        } else {
            phraseChart.setVisibility(View.INVISIBLE);
            noPhraseText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when every stat has zero percent and zero average score. An empty list also
     * returns true, so styleChart never gets an empty list.
     */
    private boolean allZero(ArrayList<ProfileFragment.ProgressStat> stats) {
        for (ProgressStat s : stats) {
            if (s.averageScore > 0 || s.percent > 0) {
                return false;
            }
        }
        return true;
    }

    private void styleChart(CombinedChart chart, ArrayList<ProfileFragment.ProgressStat> stats) {
        chart.setDescription("");

        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawHighlightArrow(false);
        chart.setDrawBorders(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);

        // draw bars behind lines
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        // Right axis is fixed at 0 to 5 to match the star scale; buildLineData binds the
        // average-score line to it.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setAxisMaxValue(5f);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawLabels(true);
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                // Appends a star character to the tick value, so 2.5 is shown as "2.5 ★".
                return "" + v + " \u2605";
            }
        });


        // Left axis is fixed at 0 to 100 for completion percent; buildBarData binds the bars to
        // it.
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "" + v + " %";
            }
        });

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        // Data is set before invalidate so the redraw and the 500 ms vertical animation use the
        // new values.
        chart.setData(buildCombinedData(stats));
        chart.invalidate();
        chart.animateY(500);

    }

    /**
     * Trims trailing groups that have no completion, but always keeps indices 0 to 3 and one extra
     * group after the last non-zero one. Example: 10 groups with percent above 0 only at index 5.
     * The loop stops at 5 and the step below raises it to 6, so L1 to L7 are drawn. If nothing
     * past index 3 has progress, the loop stops at 3 and L1 to L5 are drawn. With 3 groups
     * everything is kept.
     */
    private CombinedData buildCombinedData(ArrayList<ProfileFragment.ProgressStat> stats) {
        int fstIndex = 0, lstIndex = stats.size() - 1;
        for (; lstIndex >= 0; --lstIndex) {
            if (stats.get(lstIndex).percent > 0 || lstIndex <= 3) {
                break;
            }
        }
        // Reached only for an empty list: with at least one group, the loop breaks by index 3 at
        // the latest.
        if (lstIndex < 0) {
            lstIndex = 0;
        }

        // Adds one trailing group past the last completed one, unless the list already ends there.
        if (lstIndex < stats.size() - 1) {
            ++lstIndex;
        }
        ArrayList<ProgressStat> statsFinal = new ArrayList<>();
        for (int i = fstIndex; i <= lstIndex; i++) {
            statsFinal.add(stats.get(i));
        }

        Logger.info("New size limit ", "" + statsFinal.size());

        // Labels come from statsFinal in order, and buildBarData and buildLineData use the same
        // position i as the x-index, so bars, line points and labels line up.
        List<String> labels = new ArrayList<>();
        for (ProgressStat s : statsFinal) {
            labels.add(s.label);
        }

        CombinedData data = new CombinedData(labels);
        data.setData(buildBarData(statsFinal));
        data.setData(buildLineData(statsFinal));

        return data;
    }

    private void loadStats() {
        computeLessonStats();
        computePhraseStats();
        computeVocalStats();
    }

    /**
     * A lesson counts as locked when its index is at or beyond the size of the unlock list; the
     * list's values are not read. Locked lessons get zero stats. For an unlocked lesson, every
     * sentence with a positive rating counts as completed. Example: 3 of 7 rated 5, 4 and 3 stars
     * gives percent 300/7 = 42 by integer division and average 12/3 = 4.0.
     */
    private float computeLessonStats() {
        ArrayList<ProgressStat> stats = new ArrayList<>();
        float totalPoint = 0;
        int countSuccess = 0;

        ArrayList<Integer> unlocks = ContentRepository.getInstance(getContext()).getLessonUnlocks();

        for (int i = 0; i < lessons.size(); i++) {
            Lesson lesson = lessons.get(i);
            ProgressStat s = new ProgressStat();
            s.label = "L" + (i + 1);
            if (i >= unlocks.size()) {
                // lock
                s.percent = 0;
                s.averageScore = 0;
                stats.add(s);
            } else {
                int completedCount = 0, totalCount = 0, point = 0;
                for (Sentence sentence : lesson.getSentences()) {
                    // Ratings are looked up by the item's text, so two items with the same text
                    // get the same rating and are both counted.
                    int rateLevel = database.getRatingAnswer(sentence.getText());

                    totalCount++;
                    if (rateLevel > 0) {
                        totalPoint += rateLevel;
                        point += rateLevel;
                        countSuccess++;
                        completedCount++;

                        // Counts this rating in the shared star tally that the pie chart uses.
                        starCounts.set(rateLevel - 1, starCounts.get(rateLevel - 1) + 1);
                    }

                }
                // An unlocked lesson with no sentences leaves totalCount at zero, and this integer
                // division then throws ArithmeticException.
                s.percent = (completedCount * 100) / totalCount;
                s.averageScore = completedCount == 0 ? 0 : ((float) point) / completedCount;
                stats.add(s);
            }


        }

        chartData.set(0, stats);

        // The overall average across all rated sentences is returned, but loadStats does not use
        // it.
        return countSuccess == 0 ? 0 : (totalPoint / countSuccess);
    }

    /**
     * Same steps as computeLessonStats, applied to each vocal category's words, using the vocal
     * unlock list and writing chartData slot 1. The labels also use the "L" prefix.
     */
    private float computeVocalStats() {
        ArrayList<ProgressStat> stats = new ArrayList<>();
        float totalPoint = 0;
        int countSuccess = 0;

        ArrayList<Integer> unlocks = ContentRepository.getInstance(getContext()).getVocalUnlocks();

        for (int i = 0; i < vocalCategories.size(); i++) {
            VocalCategory category = vocalCategories.get(i);
            ProgressStat s = new ProgressStat();
            s.label = "L" + (i + 1);

            if (i >= unlocks.size()) {

                s.percent = 0;
                s.averageScore = 0;
                stats.add(s);
            } else {
                int completedCount = 0, totalCount = 0, point = 0;
                for (Vocal vocal : category.getVocals()) {
                    int rateLevel = database.getRatingAnswer(vocal.getText());

                    totalCount++;
                    if (rateLevel > 0) {
                        totalPoint += rateLevel;
                        point += rateLevel;
                        countSuccess++;
                        completedCount++;

                        starCounts.set(rateLevel - 1, starCounts.get(rateLevel - 1) + 1);
                    }

                }
                // Needs at least one word in each unlocked category, otherwise totalCount is zero
                // and the division throws.
                s.percent = (completedCount * 100) / totalCount;
                s.averageScore = completedCount == 0 ? 0 : ((float) point) / completedCount;
                stats.add(s);
            }
        }

        chartData.set(1, stats);

        return countSuccess == 0 ? 0 : (totalPoint / countSuccess);
    }

    /**
     * Same steps again for phrase categories, using the phrase unlock list and writing chartData
     * slot 2. Ratings are added to the same starCounts.
     */
    private float computePhraseStats() {
        ArrayList<ProgressStat> stats = new ArrayList<>();
        float totalPoint = 0;
        int countSuccess = 0;

        ArrayList<Integer> unlocks = ContentRepository.getInstance(getContext()).getPhraseUnlocks();

        for (int i = 0; i < phraseCategories.size(); i++) {
            PhraseCategory category = phraseCategories.get(i);
            ProgressStat s = new ProgressStat();
            s.label = "L" + (i + 1);
            if (i >= unlocks.size()) {
                s.percent = 0;
                s.averageScore = 0;
                stats.add(s);
            } else {
                int completedCount = 0, totalCount = 0, point = 0;
                for (Phrase phrase : category.getPharases()) {
                    int rateLevel = database.getRatingAnswer(phrase.getText());

                    totalCount++;
                    if (rateLevel > 0) {
                        totalPoint += rateLevel;
                        point += rateLevel;
                        countSuccess++;
                        completedCount++;

                        starCounts.set(rateLevel - 1, starCounts.get(rateLevel - 1) + 1);
                    }
                }
                // An unlocked category with no phrases makes this integer division throw, as in
                // the other two methods.
                s.percent = (completedCount * 100) / totalCount;
                s.averageScore = completedCount == 0 ? 0 : ((float) point) / completedCount;
                stats.add(s);
            }
        }

        chartData.set(2, stats);

        return countSuccess == 0 ? 0 : (totalPoint / countSuccess);
    }

    /**
     * With percent values on, each slice shows its share of all ratings. Example: starCounts [0,
     * 2, 0, 6, 2] gives slices "2 star", "4 star" and "5 star" at 20%, 60% and 20%.
     */
    private void setupPieChart() {
        pointChart.setUsePercentValues(true);
        pointChart.setDescription("");

        pointChart.setExtraOffsets(5, 10, 5, 5);

        pointChart.setDragDecelerationFrictionCoef(0.95f);

        pointChart.setTransparentCircleColor(Color.WHITE);
        pointChart.setTransparentCircleAlpha(110);

        // Zero hole and transparent-circle radii draw a solid pie rather than a ring.
        pointChart.setHoleRadius(0f);
        pointChart.setTransparentCircleRadius(0f);

        pointChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        pointChart.setRotationEnabled(false);
        pointChart.setHighlightPerTapEnabled(true);
        pointChart.setDrawSliceText(false);


        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        boolean isNothingHere = true;

        // Only star levels with at least one rating get a slice and a label. The entry x-index
        // is its label's index.
        for (int i = 0; i < starCounts.size(); i++) {
            if (starCounts.get(i) > 0) {
                Logger.info("Draw Index", "" + i);
                labels.add((i + 1) + " star");
                yVals1.add(new Entry(starCounts.get(i), labels.size() - 1));
                isNothingHere = false;
            }
        }

        // No rating above zero anywhere means no slices, so the pie is hidden and its placeholder
        // text shown.
        if (isNothingHere) {
            pointChart.setVisibility(View.INVISIBLE);
            noPieText.setVisibility(View.VISIBLE);
        } else {
            pointChart.setVisibility(View.VISIBLE);
            noPieText.setVisibility(View.INVISIBLE);
            PieDataSet dataSet = new PieDataSet(yVals1, "");
            dataSet.setSliceSpace(0f);
            dataSet.setSelectionShift(1f);

            // add a lot of colors

            ArrayList<Integer> colors = new ArrayList<>();

            // The palettes are joined in order and slices take colors from the front of the list.
            // There are at most five slices.
            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);

            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);

            PieData data = new PieData(labels, dataSet);
            // PercentFormatter shows each slice value, already a percent here, with a percent
            // sign.
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);
            pointChart.setData(data);

            // undo all highlights
            pointChart.highlightValues(null);

            pointChart.invalidate();
            pointChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            Legend l = pointChart.getLegend();
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(0f);
            l.setYOffset(0f);
        }
    }

    /**
     * One point per group at x-index i with y equal to averageScore. It stays 0 for locked groups
     * and for groups with no rated items.
     */
    private LineData buildLineData(ArrayList<ProgressStat> stats) {
        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < stats.size(); i++) {
            entries.add(new Entry(stats.get(i).averageScore, i));
        }

        LineDataSet set = new LineDataSet(entries, "Average score");
        set.setColor(Color.rgb(138, 41, 8));

        set.setLineWidth(2.5f);
        set.setCircleColor(Color.rgb(138, 41, 8));
        set.setCircleRadius(2f);
        set.setFillColor(Color.WHITE);

        set.setDrawCubic(false);
        set.setDrawHighlightIndicators(false);
        set.setDrawValues(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(240, 238, 70));

        // Binds the line to the 0–5 right axis set up in styleChart.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        d.addDataSet(set);

        return d;
    }

    /**
     * One bar per group at x-index i with height equal to the integer completion percent.
     */
    private BarData buildBarData(ArrayList<ProgressStat> stats) {
        BarData d = new BarData();
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < stats.size(); i++) {
            entries.add(new BarEntry(stats.get(i).percent, i));
        }

        BarDataSet barDataSet = new BarDataSet(entries, "Percent Complete");
        barDataSet.setColor(Color.rgb(1, 169, 219));
        barDataSet.setValueTextColor(Color.rgb(1, 169, 219));
        barDataSet.setValueTextSize(10f);
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);

        d.addDataSet(barDataSet);
        // Binds the bars to the 0–100 left axis set up in styleChart.
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return d;
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Per-group result: percent is the share of items rated, 0 to 100. averageScore is the mean
     * stars over rated items only, 0 when none are rated. label is "L" plus the 1-based group
     * index.
     */
    private class ProgressStat {
        int percent;
        float averageScore;
        String label;
    }
}
