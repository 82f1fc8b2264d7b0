/*
 * Lays out three fields preset to 00, 4E20 and 2, with Set and Cancel buttons. Set checks and
 * upper-cases the fields, stores the suffix, tells the listeners and hides the window. Cancel only
 * hides it, so what was typed is still there the next time it is shown.
 */
package KIRA;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog behind the Routing + Repeats button. Set stores " <routing> <repeat gap> <repeats>"
 * in Globals.routingAndRepeats, in the layout of the suffix sortIRCode adds after a Sony code
 * (" 00 4E20 2"), and fires "update" so the suffix is put after the code's 2000.
 */
public class RoutingAndRepeats extends JFrame {
    /**
     * A support of its own: the override below registers listeners here, so they hear only this
     * dialog's event and not the frame's own property changes.
     */
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private MessageBox MyMsg = new MessageBox();
    private JTextField jTextField1 = new JTextField("00");
    private JTextField jTextField2 = new JTextField("4E20");
    private JTextField jTextField3 = new JTextField("2");

    public RoutingAndRepeats() {
        setTitle("Routing and repeats");
        JPanel fields = new JPanel(new GridLayout(3, 2, 10, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Routing (2 hex digits)"));
        fields.add(jTextField1);
        fields.add(new JLabel("Repeat gap (4 hex digits)"));
        fields.add(jTextField2);
        fields.add(new JLabel("Repeats"));
        fields.add(jTextField3);
        JButton jButton1 = new JButton("Set");
        jButton1.addActionListener(evt -> setRoutingAndRepeats());
        JButton jButton2 = new JButton("Cancel");
        jButton2.addActionListener(evt -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(jButton1);
        buttons.add(jButton2);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    /**
     * A field not in its form shows a message and nothing is stored.
     */
    private void setRoutingAndRepeats() {
        // The hex fields are upper-cased, so a typed 9c40 is stored as 9C40.
        String routing = jTextField1.getText().trim().toUpperCase();
        String gap = jTextField2.getText().trim().toUpperCase();
        String repeats = jTextField3.getText().trim();
        // Routing must be exactly 2 hex digits, the gap exactly 4 and repeats 1 or 2 decimal
        // digits, so a gap of 4E2 or a repeat count of 100 is refused.
        if (!routing.matches("[0-9A-F]{2}") || !gap.matches("[0-9A-F]{4}") || !repeats.matches("[0-9]{1,2}")) {
            MyMsg.setBoxMsg("Routing needs 2 hex digits, the repeat gap 4 hex digits and repeats a number");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        // The leading space lets the text go straight after 2000; for example, 00, 9C40 and 2 give
        // " 00 9C40 2".
        Globals.routingAndRepeats = " " + routing + " " + gap + " " + repeats;
        // Old and new values differ, so PropertyChangeSupport does not drop the event, as it would
        // for equal non-null values.
        propertySupport.firePropertyChange("RandR", "RandR", "update");
        // Reached only after a store; a refused field leaves the dialog open.
        setVisible(false);
    }
}
