package com.wn.retail.firmwarehandling;

import java.io.File;
import java.util.EventObject;

/**
 * Replacement for the firmware-update program's progress event (the program cannot be had):
 * overall and file progress in hundredths of a percent (0 .. 10000), the index and the file.
 */
public class FWUProgressUpdateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int overallProgress;
    private final int fileProgress;
    private final int fileIndex;
    private final File file;

    public FWUProgressUpdateEvent(Object source, int overallProgress, int fileProgress, int fileIndex, File file) {
        super(source);
        this.overallProgress = overallProgress;
        this.fileProgress = fileProgress;
        this.fileIndex = fileIndex;
        this.file = file;
    }

    public int getOverallProgress() {
        return overallProgress;
    }

    @Override
    public String toString() {
        return "progress " + overallProgress + " (file " + fileIndex + " " + file + ": " + fileProgress + ")";
    }
}
