/*
 * Works out the front, centre and back distances from the player's GPS position to the current
 * hole's green and pushes them to the yardage fragment. calculateDistances reads the location and
 * course data from the activity and the hole index from the fragment. It intersects the line from
 * the player through the green centre with the green outline, and takes the nearest and farthest
 * crossings as front and back. The arithmetic runs on the caller's thread; the fragment update,
 * shot measure and auto score or next-hole actions are posted with runOnUiThread. The holeCenter
 * and intersections objects are reused and overwritten on every call.
 */
package com.dorlelio.activity;

import android.location.Location;
import android.view.View;

import com.dorlelio.fragment.YardageFragment;
import com.dorlelio.model.DataItemObject;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.HoleItemObject;

import java.util.Vector;

public class CalculateDistanceThread {
    /**
     * Reused on every call; the zero coordinates set in the constructor are overwritten before any
     * distance is taken.
     */
    public Location holeCenter = null;
    public Vector<Location> intersections = null;
    public YardageActivity activity = null;
    public YardageFragment fragment = null;

    public CalculateDistanceThread(YardageActivity activity, YardageFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.intersections = new Vector<>();
        this.holeCenter = new Location("gps");
        this.holeCenter.setLatitude(0.0);
        this.holeCenter.setLongitude(0.0);
        this.holeCenter.setAltitude(0.0);
    }

    public final void calculateDistances() {
        Location gps = this.activity.getYouLocation();
        DataObject data = this.activity.getCourseData();
        // Zero-based index into the hole list; a value at or past the list size makes the method
        // do nothing.
        int selectedHole = this.fragment.currentHoleNumber;
        if (data == null) {
            return;
        }
        final boolean isShowScore = AppSettingsObj.getIsAutoShowScore(this.activity);
        boolean isChangeHole = AppSettingsObj.getIsAutoChangeHole(this.activity);
        int holeCount = data.getHoleItemList().size();
        if (holeCount > 0 && selectedHole < holeCount) {
            final HoleItemObject holeItem = data.getHoleItemList().elementAt(selectedHole);
            this.holeCenter.setLatitude(holeItem.getCenterLocation().getLatitude());
            this.holeCenter.setLongitude(holeItem.getCenterLocation().getLongitude());
            // Location.distanceTo gives metres, and the converter turns them into yards in yard
            // mode, so 100 m becomes 109.361.
            double centerDist = gps.distanceTo(this.holeCenter) * AppSettingsObj.getMeasureConverter(this.activity);
            Vector<DataItemObject> polys = holeItem.getPolygonLocations();
            // Cleared so crossings from the previous call or hole never mix into this one.
            if (!(this.intersections.size() <= 0)) {
                this.intersections.removeAllElements();
            }
            // Side of the player-to-hole line on which the previous outline point lay: 0 on it, 1 above, 2 below
            int pre_state = 0;
            int lastIndex = polys.size() - 1;
            if (polys.size() > 0 && lastIndex < polys.size() && lastIndex >= 0) {
                DataItemObject prePoint = new DataItemObject(0.0, 0.0);
                double xHole = this.holeCenter.getLongitude();
                double yHole = this.holeCenter.getLatitude();
                double xGps = gps.getLongitude();
                double yGps = gps.getLatitude();
                // Collect the points where the green outline crosses the line through the player and the hole centre
                for (int co = 0; co <= lastIndex; ++co) {
                    DataItemObject nowPoint = polys.elementAt(co);
                    double pointX = nowPoint.getLongitude();
                    double pointY = nowPoint.getLatitude();
                    // Falls back to 1.0E-7 when the difference is zero, so a player due north or
                    // south of the centre gives a very steep line instead of a division by zero.
                    double lineDeltaX = (xGps - xHole) != 0.0 ? (xGps - xHole) : 1.0E-7;
                    // Latitude of the player-hole line at this point's longitude, treating
                    // longitude and latitude as flat x and y. Comparing pointY with it tells which
                    // side of the line the point is on.
                    double cutLinePoint = yHole + (pointX - xHole) / lineDeltaX * (yGps - yHole);
                    if (pointY > cutLinePoint) {
                        // A switch from below to above means the edge from prePoint to this point
                        // crosses the line.
                        if (pre_state == 2) {
                            double prevX = prePoint.getLongitude();
                            double prevY = prePoint.getLatitude();
                            double edgeDeltaX = prevX - pointX != 0.0 ? prevX - pointX : 1.0E-7;
                            double crossDenominator = (yGps - yHole) / lineDeltaX - (prevY - pointY) / edgeDeltaX;
                            if (crossDenominator == 0.0) {
                                crossDenominator = 1.0E-7;
                            }
                            // Solves the two line equations for x. Example: with the hole at
                            // (0,0), the player at (2,2) and an edge from (1,0) to (0,1), the
                            // denominator is 1 - (-1) = 2 and the numerator is 1, so x = 0.5, and
                            // the next line gives y = 0.5.
                            double crossPointX = (xHole * (yGps - yHole) / lineDeltaX - pointX * (prevY - pointY) / edgeDeltaX - yHole + pointY) / crossDenominator;
                            double crossPointY = yHole + (crossPointX - xHole) / lineDeltaX * (yGps - yHole);
                            Location loc = new Location("gps");
                            loc.setAltitude(0.0);
                            loc.setLongitude(crossPointX);
                            loc.setLatitude(crossPointY);
                            this.intersections.addElement(loc);
                        }
                        prePoint = nowPoint;
                        pre_state = 1;
                    } else if (pointY < cutLinePoint) {
                        if (pre_state == 1) {
                            double prevX = prePoint.getLongitude();
                            double prevY = prePoint.getLatitude();
                            double edgeDeltaX = prevX - pointX != 0.0 ? prevX - pointX : 1.0E-7;
                            double crossDenominator = (yGps - yHole) / lineDeltaX - (prevY - pointY) / edgeDeltaX;
                            if (crossDenominator == 0.0) {
                                crossDenominator = 1.0E-7;
                            }
                            double crossPointX = (xHole * (yGps - yHole) / lineDeltaX - pointX * (prevY - pointY) / edgeDeltaX - yHole + pointY) / crossDenominator;
                            double crossPointY = yHole + (crossPointX - xHole) / lineDeltaX * (yGps - yHole);
                            Location loc = new Location("gps");
                            loc.setAltitude(0.0);
                            loc.setLongitude(crossPointX);
                            loc.setLatitude(crossPointY);
                            this.intersections.addElement(loc);
                        }
                        prePoint = nowPoint;
                        pre_state = 2;
                    } else {
                        // A point lying exactly on the line is itself a crossing. Resetting the
                        // state to 0 means the next point only records its side and adds no edge
                        // crossing.
                        Location loc = new Location("gps");
                        loc.setAltitude(0.0);
                        loc.setLongitude(nowPoint.getLongitude());
                        loc.setLatitude(nowPoint.getLatitude());
                        this.intersections.addElement(loc);
                        pre_state = 0;
                    }
                }
            }
            if (this.intersections.size() > 0) {
                double distToGps;
                // Double.MIN_VALUE is the smallest positive double, so any positive distance
                // replaces it. Both extremes come out of one pass, and with the strict
                // comparisons, ties keep the earlier index.
                double backDist = Double.MIN_VALUE;
                double frontDist = Double.MAX_VALUE;
                int nBackNode = 0;
                int nFrontNode = 0;
                for (int co = 0; co < this.intersections.size(); ++co) {
                    distToGps = gps.distanceTo(this.intersections.elementAt(co)) * AppSettingsObj.getMeasureConverter(this.activity);
                    if (distToGps > backDist) {
                        backDist = distToGps;
                        nBackNode = co;
                    }
                    if (!(distToGps < frontDist)) continue;
                    frontDist = distToGps;
                    nFrontNode = co;
                }
                String strHoleNumber = holeItem.getHoleNumber();
                String strCenter = AppStaticMethods.getWholeValue(centerDist);
                String strFront = AppStaticMethods.getWholeValue(frontDist);
                String strBack = AppStaticMethods.getWholeValue(backDist);
                this.fragment.setBackLocation(this.intersections.elementAt(nBackNode));
                this.fragment.setFrontLocation(this.intersections.elementAt(nFrontNode));
                this.fragment.isPaintingByRed = !this.fragment.isPaintingByRed;
                // Copied into a final local so the Runnable can read it after this method returns.
                final double closestDist = frontDist;
                this.activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        String subMsg = null;
                        if (CalculateDistanceThread.this.fragment.isStartedMeasureShot) {
                            String strShot;
                            double shot = gps.distanceTo(CalculateDistanceThread.this.fragment.mMeasureStartLoc) * AppSettingsObj.getMeasureConverter(CalculateDistanceThread.this.activity);
                            // Stored truncated to an int.
                            CalculateDistanceThread.this.fragment.mSavedMeasureShot = (int)shot;
                            // A whole value of 0 or 1 takes the singular unit, as in "1Yd", and
                            // other values take the plural, as in "150Yds"; in metre mode both
                            // forms are "m".
                            subMsg = (strShot = AppStaticMethods.getWholeValue(shot)).equals("0") || strShot.equals("1") ? new StringBuilder(strShot).append(AppSettingsObj.getYardOrMeter(CalculateDistanceThread.this.activity)).toString() : new StringBuilder(strShot).append(AppSettingsObj.getYardsOrMeters(CalculateDistanceThread.this.activity)).toString();
                        }
                        CalculateDistanceThread.this.fragment.setGreenDimension();
                        CalculateDistanceThread.this.fragment.setMapYardageInfo(strFront, strCenter, strBack, strHoleNumber, subMsg);
                        // The green view is redrawn only while shown.
                        if (CalculateDistanceThread.this.fragment.mainGreenLayout.getVisibility() == View.VISIBLE) {
                            CalculateDistanceThread.this.fragment.mainGreenLayout.invalidate();
                        }
                        float greenDist = AppSettingsObj.getCloseToGreenDistance(CalculateDistanceThread.this.activity);
                        // Near the green means the front lies within the set distance, or the
                        // centre within half of it. With the default 30, a front distance of 28
                        // qualifies, as does a centre distance of 15 or less.
                        if (closestDist <= greenDist || centerDist <= greenDist / 2.0f) {
                            if (isShowScore) {
                                // The score entry screen opens once per hole: the flag is set
                                // before the press, so later calculations near the same green skip
                                // it. Auto show score takes priority over auto change hole.
                                if (!CalculateDistanceThread.this.activity.getScorecard()._scoreDataList.get(selectedHole).getIsDisplayedEntryScrn()) {
                                    CalculateDistanceThread.this.activity.getScorecard()._scoreDataList.get(selectedHole).setIsDisplayedEntryScrn(true);
                                    CalculateDistanceThread.this.fragment.pressedOnScoreBtn();
                                }
                            } else if (isChangeHole && selectedHole < holeCount) {
                                CalculateDistanceThread.this.fragment.pressOnNextHoleBtn();
                            }
                        }
                    }
                });
            }
        }
    }

    public void startCalculate() {
        try {
            // Any exception, including a null player location reaching distanceTo, goes to
            // Global.error instead of the caller.
            this.calculateDistances();
        }
        catch (Exception exception) {
            Global.error(exception);
        }
    }
}
