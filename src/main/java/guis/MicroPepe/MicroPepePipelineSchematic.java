package guis.MicroPepe;

import modules.ModuleMicroPEPE;

/**
 * Schematic of the pipelined datapath.
 */
@SuppressWarnings("serial")
public class MicroPepePipelineSchematic extends MicroPepeSchematic {

    /** Shows the image named imageName. */
    public MicroPepePipelineSchematic(ModuleMicroPEPE mp, String imageName) {
        super(mp, imageName);
    }
}
