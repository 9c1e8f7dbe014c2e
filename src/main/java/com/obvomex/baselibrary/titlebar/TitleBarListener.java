package com.obvomex.baselibrary.titlebar;

/**
 * What an {@link AMSTitleBar} tells its host. Written in Java so that hosts may take the
 * arguments as nullable or not. Hosts name the same event in many ways: the bar calls the first
 * name of each chain ({@link #onLeftButtonClick}, {@link #onRightButtonClick}, {@link #onTitleClick}),
 * and each name left alone passes the event on to the next, so a host gets it once, under the
 * first name it overrides.
 */
public interface TitleBarListener {

    // Left button: BACK, MENU, CLOSE.
    default void onLeftButtonClick(AMSTitleBar.TitleBarAction action) { onLeftButtonClicked(action); }
    default void onLeftButtonClicked(AMSTitleBar.TitleBarAction action) { onTitleBarLeftClick(action); }
    default void onTitleBarLeftClick(AMSTitleBar.TitleBarAction action) { onTitleBarLeftButtonClick(action); }
    default void onTitleBarLeftButtonClick(AMSTitleBar.TitleBarAction action) { onTitleBarButtonClick(action); }
    default void onTitleBarButtonClick(AMSTitleBar.TitleBarAction action) { onBackClick(action); }
    default void onBackClick(AMSTitleBar.TitleBarAction action) { onBackClicked(action); }
    default void onBackClicked(AMSTitleBar.TitleBarAction action) { onTitleBarBackClick(action); }
    default void onTitleBarBackClick(AMSTitleBar.TitleBarAction action) { onButtonClick(action); }
    default void onButtonClick(AMSTitleBar.TitleBarAction action) { onAction(action); }
    default void onAction(AMSTitleBar.TitleBarAction action) { onTitleBarAction(action); }
    default void onTitleBarAction(AMSTitleBar.TitleBarAction action) { setTitleBarAction(action); }
    default void setTitleBarAction(AMSTitleBar.TitleBarAction action) { onLeftButtonPress(); }
    default void onLeftButtonPress() {}

    // Right buttons: SEARCH, CART, OTHER_TEXT, SIGN_IN, WISH.
    default void onRightButtonClick(AMSTitleBar.RightButton button) { onRightButtonClicked(button); }
    default void onRightButtonClicked(AMSTitleBar.RightButton button) { onTitleBarRightClick(button); }
    default void onTitleBarRightClick(AMSTitleBar.RightButton button) { onTitleBarRightButtonClick(button); }
    default void onTitleBarRightButtonClick(AMSTitleBar.RightButton button) { onTitleBarRightAction(button); }
    default void onTitleBarRightAction(AMSTitleBar.RightButton button) { onTitleBarIconClick(button); }
    default void onTitleBarIconClick(AMSTitleBar.RightButton button) { onActionClicked(button); }
    default void onActionClicked(AMSTitleBar.RightButton button) { onMenuClick(button); }
    default void onMenuClick(AMSTitleBar.RightButton button) { onTitleBarMenuClick(button); }
    default void onTitleBarMenuClick(AMSTitleBar.RightButton button) { onMenuItemSelected(button); }
    default void onMenuItemSelected(AMSTitleBar.RightButton button) { onUpdateAction(button); }
    default void onUpdateAction(AMSTitleBar.RightButton button) { onTitleBarEvent(button); }
    default void onTitleBarEvent(AMSTitleBar.RightButton button) { onTitleBarAction(button); }
    default void onTitleBarAction(AMSTitleBar.RightButton button) { setTitleBarOptions(button); }
    default void setTitleBarOptions(AMSTitleBar.RightButton button) { onRightButtonClick(); }
    default void onRightButtonClick() { onTitleBarEvent(); }
    default void onTitleBarEvent() { onTitleBarAction(); }
    default void onTitleBarAction() {}

    // The heading.
    default void onTitleClick() { onTitleBarTitleClick(); }
    default void onTitleBarTitleClick() {}

    // Names hosts give to events this bar does not raise.
    default void onTitleChanged(String title) {}
    default void onHeadingChanged(String title) {}
    default void onTitleBarTextChanged(String title) {}
    default void onTitleBarText(String title) {}
    default void onTextClick(String text) {}
    default void onSearchTextChanged(String text) {}
    default void onSearchTextChange(String text) {}
    default void onSearchText(String text) {}
    default void onSearchQuery(String text) {}
    default void onTextChanged(String text) {}
    default void onQueryChanged(String text) {}
    default void onTextEntered(String text) {}
    default void onRssUrlChange(String url) {}
    default void onSearchOpened() {}
    default void onSearchClick() {}
    default void onSearchClosed() {}
    default void onSearchClose() {}
    default void onSearchCancelled() {}
    default void onCloseClick() {}
    default void onClose() {}
    default void onTitleBarClosed() {}
    default void onTitleBarClose() {}
    default void onTitleBarReset() {}
    default void onRefreshClick() {}
    default void onTitleBarHome() {}
    default void onReleaseResources() {}
}
