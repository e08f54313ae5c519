package core;

/**
 * Base class of the simulation elements. It gives every element, and every window, access to the
 * application controller.
 */
public class Element {
    /** The application controller; set when the controller is created. */
    static ApplicationController applicationController;

    /**
     * Returns the application controller.
     * @return ApplicationController
     */
    public static ApplicationController getApplicationController() {
        return applicationController;
    }
}
