/*
 * Immutable scorecard column entry that is either a section, marked by a non-null type, or a data
 * column from the list-only constructor, whose null type makes isSection false.
 */
package com.dorlelio.model;

import java.util.List;

public class ScoreCardColItem {
    public final String type;
    public final List<String> data;
    
    public ScoreCardColItem(String type) {
        this.type = type;
        this.data = null;
    }
    
    public ScoreCardColItem(String type, List<String> data) {
        this.type = type;
        this.data = data;
    }

    public ScoreCardColItem(List<String> data) {
        this.type = null;
        this.data = data;
    }

    public boolean isSection() {
        return type != null;
    }
    
}
