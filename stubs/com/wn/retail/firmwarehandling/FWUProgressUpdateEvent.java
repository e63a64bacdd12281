package com.wn.retail.firmwarehandling;

import java.io.File;
import java.util.EventObject;

/**
 * Replacement for the firmware-update program's progress event (the program cannot be had):
 * it keeps the overall progress in hundredths of a percent (0 .. 10000), which hosts read.
 */
public class FWUProgressUpdateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int overallProgress;

    public FWUProgressUpdateEvent(Object source, int overallProgress, int fileProgress, int fileIndex, File file) {
        super(source);
        this.overallProgress = overallProgress;
    }

    public int getOverallProgress() {
        return overallProgress;
    }
}
