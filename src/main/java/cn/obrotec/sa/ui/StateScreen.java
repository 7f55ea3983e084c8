package cn.obrotec.sa.ui;

/** A screen whose content appears once its data is ready. */
public abstract class StateScreen extends Screen {
}
