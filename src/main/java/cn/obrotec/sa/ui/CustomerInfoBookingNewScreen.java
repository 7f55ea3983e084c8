package cn.obrotec.sa.ui;

/** The info screen opened from a booking customer's row. */
public class CustomerInfoBookingNewScreen extends CustomerInfoNewScreen {
}
