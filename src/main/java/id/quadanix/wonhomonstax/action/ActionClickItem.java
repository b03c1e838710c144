package id.quadanix.wonhomonstax.action;

/**
 * The work behind a click, handed to BaseActivity.actionItemClicked, which runs it.
 */
public interface ActionClickItem {
    void runClick();
}
