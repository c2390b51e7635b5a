/*
 * Shows a dialog that summarises a user's sentence results: counts of completed and incomplete
 * sentences, an average score and a horizontal bar chart with one bar per score level. showResult
 * inflates the layout, derives the numbers from listScore, and fills the text views. It calls
 * setupChart only when at least one sentence is done, and otherwise shows the no-data view. The
 * dialog's single OK button closes it.
 */
package com.bririlix.app.englishspeakvocal.b;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.bririlix.app.englishspeakvocal.R;

import java.util.ArrayList;

public class ResultDialog {

    /**
     * listScore.get(i) is treated as the number of sentences that scored i + 1, so index 0 holds
     * the count for score 1; notDoneCount is shown as given.
     */
    public static void showResult(final Context context, ArrayList<Integer> listScore, int notDoneCount) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_chart_result, null);

        HorizontalBarChart chart = (HorizontalBarChart) view.findViewById(R.id.chart_user);
        View noDataText = view.findViewById(R.id.txt_no_data_sub_lesson);


        // Weighted sum and count for the average; for listScore [2, 0, 1], score = 2*1 + 0*2 + 1*3
        // = 5 and total = 3, so the dialog shows 1.67.
        int score = 0;
        int total = 0;
        for (int i = 0; i < listScore.size(); i++) {
            score += listScore.get(i) * (i + 1);
            total += listScore.get(i);
        }

        ((TextView) view.findViewById(R.id.txt_number_not_complete)).setText(Html.fromHtml("Number of incomplete sentences: <strong><font color='red'>" +
                notDoneCount + "</font></strong>"));
        ((TextView) view.findViewById(R.id.txt_number_complete)).setText(Html.fromHtml("Number of completed sentences: <strong><font color='red'>" +
                total + "</font></strong>"));
        ((TextView) view.findViewById(R.id.txt_status_score)).setText(Html.fromHtml("Average Score: <strong><font color='red'>" +
                (total == 0 ? "0" : String.format("%.2f", (total == 0 ? 0f : ((float) score / total)))) + "</font></strong>"));


        // With total 0 the chart is hidden and the no-data text shown, so setupChart never gets a
        // list whose counts are all zero.
        if (total > 0) {
            chart.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.INVISIBLE);

            setupChart(chart, listScore, context);
        } else {
            chart.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);

        }
        dlgAlert.setView(view);
        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        dlgAlert.show();
    }

    /**
     * Styles the chart with both value axes starting at zero and hidden, and the category axis
     * drawn at the bottom. It then loads one bar per list entry and animates the bars in.
     */
    private static void setupChart(HorizontalBarChart chart, ArrayList<Integer> list, Context context) {

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        chart.setDescription("");

        // The library draws value labels on the bars only while fewer than this many entries are
        // visible.
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0.3f);

        YAxis axis_left = chart.getAxisLeft();
        axis_left.setDrawAxisLine(false);
        axis_left.setDrawGridLines(false);
        axis_left.setGridLineWidth(0.3f);
        axis_left.setDrawLabels(false);
        axis_left.setAxisMinValue(0f);

        YAxis axis_right = chart.getAxisRight();
        axis_right.setDrawAxisLine(false);
        axis_right.setDrawGridLines(false);
        axis_right.setDrawLabels(false);
        axis_right.setAxisMinValue(0f);

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xAxisValues = new ArrayList<String>();

        // Each bar's x index matches its label position, so entry i is labelled "★ " plus (i + 1)
        // and its height is the count at that index.
        for (int i = 0; i < list.size(); i++) {
            xAxisValues.add("★ " + (i + 1));
            yVals1.add(new BarEntry(list.get(i), i));
        }


        BarDataSet set1 = new BarDataSet(yVals1, "Number text practice");
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        // The library picks colors by entry index, so the first five bars get these colors in
        // order and any later bars reuse them from the start.
        set1.setColors(new int[]{Color.rgb(209, 106, 63), Color.rgb(255, 178, 53), Color.rgb(243, 217, 53), Color.rgb(173, 214, 51), Color.rgb(160, 193, 90)});

        BarData data = new BarData(xAxisValues, dataSets);
        data.setValueTextSize(10f);

        chart.setData(data);
        // Bars grow along the value axis over 1000 ms once the data is set.
        chart.animateY(1000);

        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);

    }
}
