package guis.MicroPepe;

import modules.ModuleMicroPEPE;

/**
 * Schematic of the normal datapath.
 */
@SuppressWarnings("serial")
public class MicroPepeNormalSchematic extends MicroPepeSchematic {

    /** Shows the image named imageName. */
    public MicroPepeNormalSchematic(ModuleMicroPEPE mp, String imageName) {
        super(mp, imageName);
    }
}
