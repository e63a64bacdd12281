package com.wn.retail.example;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.fwu.f53.FWUDeviceNoteOutF53;

/**
 * Example of a firmware-update program's part: loads a firmware file (.prg) into the note dispenser
 * through the firmware module FWUDeviceNoteOutF53, printing the versions and the progress.
 * <p>
 * Usage: FirmwareUpdateExample PORT FILE
 */
public final class FirmwareUpdateExample {

    public static void main(String[] args) throws FWUException
    {
        FWUDeviceNoteOutF53 module = new FWUDeviceNoteOutF53();
        module.addProgressUpdateListener(event -> System.out.println("progress " + event.getOverallProgress()));
        module.setSerialParams(args[0]);
        module.open();
        try {
            String deviceVersion = module.getCurrentFWVersion(0);
            System.out.println("device firmware " + deviceVersion + ", serial number " + module.getSerialNumber());
            String fileVersion = module.getFirmwareFileVersion(0, args[1]);
            System.out.println("file firmware " + fileVersion + ", compared with the device's: " + module.compareFWVersion(fileVersion, deviceVersion)
                    + " (1 same, 2 newer, 3 older)");
            module.loadFirmware(0, args[1]);
            System.out.println("device firmware " + module.getCurrentFWVersion(0));
        } finally {
            module.close();
        }
    }
}
