/*
 * Holds a baby's progress entries in four lists built from JSON arrays and exposes them as one
 * flat sequence: nappy changes, then feeds, then sleeps, then height and weight records.
 * getAllCount and getItemAt together index that sequence from 0 to getAllCount() - 1.
 */
package com.melreno.itsmybaby.Models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressCalendar {

    private List<NappyChangeTime> nappyChangeTimes;
    private List<BabyFeedTime> babyFeedTimes;
    private List<SleepTime> sleepTimes;
    private List<HeightWeight> heightWeights;

    /**
     * Each of the four keys must hold an array: optJSONArray gives null otherwise, and the
     * setter's length() call then throws NullPointerException. The height key is read as
     * "heightWeight", singular.
     */
    public ProgressCalendar(JSONObject obj) {
        setNappyChangeTimes(obj.optJSONArray("nappyChangeTimes"));
        setBabyFeedTimes(obj.optJSONArray("babyFeedTimes"));
        setSleepTimes(obj.optJSONArray("sleepTimes"));
        setHeightWeight(obj.optJSONArray("heightWeight"));
    }

    /**
     * Each setter starts a fresh list, so entries keep the array's order.
     */
    private void setHeightWeight(JSONArray optJSONArray) {
        heightWeights = new ArrayList<HeightWeight>();
        for(int i = 0; i < optJSONArray.length(); i++) {
            heightWeights.add(new HeightWeight(optJSONArray.optJSONObject(i)));
        }
    }

    private void setSleepTimes(JSONArray optJSONArray) {
        sleepTimes = new ArrayList<SleepTime>();
        for(int i = 0; i < optJSONArray.length(); i++) {
            sleepTimes.add(new SleepTime(optJSONArray.optJSONObject(i)));
        }
    }

    private void setBabyFeedTimes(JSONArray optJSONArray) {
        babyFeedTimes = new ArrayList<BabyFeedTime>();
        for(int i = 0; i < optJSONArray.length(); i++) {
            babyFeedTimes.add(new BabyFeedTime(optJSONArray.optJSONObject(i)));
        }
    }

    private void setNappyChangeTimes(JSONArray optJSONArray) {
        nappyChangeTimes = new ArrayList<NappyChangeTime>();
        for(int i = 0; i < optJSONArray.length(); i++) {
            nappyChangeTimes.add(new NappyChangeTime(optJSONArray.optJSONObject(i)));
        }
    }

    public List<NappyChangeTime> getNappyChangeTimes() {
        return nappyChangeTimes;
    }

    public List<BabyFeedTime> getBabyFeedTimes() {
        return babyFeedTimes;
    }

    public List<SleepTime> getSleepTimes() {
        return sleepTimes;
    }

    public List<HeightWeight> getHeightWeights() {
        return heightWeights;
    }

    public int getAllCount() {
        return nappyChangeTimes.size() + babyFeedTimes.size() + sleepTimes.size() + heightWeights.size();
    }

    /**
     * Indexes the lists end to end. With 2 nappy, 3 feed, 1 sleep and 4 height entries, index 5
     * fails the first two tests and maps to sleepTimes.get(0), and index 9 maps to
     * heightWeights.get(3). An index of 10 or more, or a negative one, throws from get.
     */
    public Object getItemAt(int index) {
        if(index < nappyChangeTimes.size())
            return nappyChangeTimes.get(index);
        else if(index < babyFeedTimes.size() + nappyChangeTimes.size())
            return babyFeedTimes.get(index - nappyChangeTimes.size());
        else if(index < sleepTimes.size() + babyFeedTimes.size() + nappyChangeTimes.size())
            return sleepTimes.get(index - babyFeedTimes.size() - nappyChangeTimes.size());
        else
            return heightWeights.get(index - babyFeedTimes.size() - nappyChangeTimes.size() - sleepTimes.size());
    }
}
