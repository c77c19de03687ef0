package seldetro.com.ihagroy.activities.cameras.pellarel;

/**
 * Contienen los estados de los botones
 */
enum ButtonsState {
    /**
     * The buttons are hidden, or only the left or the right one shows.
     */
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
