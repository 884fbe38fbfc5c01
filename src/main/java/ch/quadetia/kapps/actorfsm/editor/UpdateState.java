/*
 * Holds two independent flags recording whether the data model and the view model have been
 * updated; both start false and are set and read separately, and toString adds both values to the
 * default description.
 */
package ch.quadetia.kapps.actorfsm.editor;

/**
 * Tracks whether the data model and the view model have been updated.
 */
public class UpdateState {

    private boolean dataModelUpdated;

    private boolean viewModelUpdated;

    public void setDataModelState(boolean state) {
        dataModelUpdated = state;
    }

    public void setViewModelState(boolean state) {
        viewModelUpdated = state;
    }

    public boolean isDataModelUpdated() {
        return dataModelUpdated;
    }

    public boolean isViewModelUpdated() {
        return viewModelUpdated;
    }

    public String toString() {
        return super.toString() + " [data model updated=" + dataModelUpdated
                + ", view model updated=" + viewModelUpdated + "]";
    }
}
