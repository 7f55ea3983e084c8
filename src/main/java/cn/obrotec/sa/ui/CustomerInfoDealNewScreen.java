package cn.obrotec.sa.ui;

/** The info screen opened from a deal customer's row. */
public class CustomerInfoDealNewScreen extends CustomerInfoNewScreen {
}
