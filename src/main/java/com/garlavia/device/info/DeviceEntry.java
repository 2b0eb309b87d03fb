/*
 * Row data fixed at construction: the label, the summary shown as the row's value, and the
 * description used as the text of the row's dialog.
 */
package com.garlavia.device.info;

/**
 * One row of a list: a label, the value shown under it (the summary) and the text of the row's
 * dialog (the description).
 */
public class DeviceEntry {

    private final String label;
    private final String summary;
    private final String description;

    public DeviceEntry(String label, String summary, String description) {
        this.label = label;
        this.summary = summary;
        this.description = description;
    }

    /**
     * A feature row: its status is the value shown and its description the dialog's text. The id
     * only numbers the rows in FeaturesFragment.
     */
    public DeviceEntry(int id, String label, String description, String status) {
        // The status goes into the summary slot and the id is dropped, so two feature rows that
        // differ only by id hold the same data.
        this(label, status, description);
    }

    public String getLabel() {
        return label;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }
}
