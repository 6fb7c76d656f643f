/*
 * Puts two PNG parts, one with an upper-case ending, and a text file into the parts folder of the
 * program's folder, then builds a ProgramWindow and works the picker dialog through its buttons.
 * Parts are listed by names taken from their files, so "RED_CAP.png" shows as "Red cap", and the
 * text file is not listed at all. After Ok, the chosen parts are drawn over the skin with the top
 * of the list winning, and pixels no part covers keep what was painted.
 */
package raltanex.mcskinedit.frames;

import static java.awt.event.MouseEvent.BUTTON1;
import static org.junit.Assert.assertEquals;
import static raltanex.mcskinedit.Ui.answer;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Test;

import raltanex.mcskinedit.Ui;

/**
 * The parts picker: parts from the parts folder, laid over the skin in the order chosen.
 */
public class PartsPickerTest {

    @After
    public void close() {
        Ui.closeAll();
    }

    private static List<String> names(ListModel<?> model) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            names.add(model.getElementAt(i).toString());
        }
        return names;
    }

    private static void select(JList<?> list, String name) {
        list.setSelectedIndex(names(list.getModel()).indexOf(name));
    }

    @Test
    public void okLaysTheChosenPartsOverTheSkinTopmostFirst() throws Exception {
        File parts = new File(Ui.LOCATION, "parts");
        parts.mkdir();
        Ui.png(new File(parts, "RED_CAP.png"), 1, 1, 0xffff0000);
        Ui.png(new File(parts, "blue_band.PNG"), 1, 1, 0xff0000ff, 2, 2, 0xff0000ff);
        new File(parts, "notes.txt").createNewFile();
        ProgramWindow pw = Ui.program();
        Ui.press(pw.ea, BUTTON1, 0, 3, 3);

        Ui.choose(pw.frame, "Edit", "PartPicker", dialog -> {
            // The used list is the first JList in the dialog and the available list the second, in
            // the order they were added.
            JList<?> used = Ui.all(dialog, JList.class).get(0);
            JList<?> avaible = Ui.all(dialog, JList.class).get(1);
            assertEquals(List.of("Blue band", "Red cap"), names(avaible.getModel()).stream().sorted().toList());
            select(avaible, "Blue band");
            Ui.click(dialog, "˂");
            select(avaible, "Red cap");
            Ui.click(dialog, "˂");
            // "˂" moves the selected available part into the used list, and "˄" moves a used part
            // up, giving Red cap above Blue band.
            Ui.click(dialog, "˄");
            assertEquals(List.of("Red cap", "Blue band"), names(used.getModel()));
            Ui.click(dialog, "Ok");
        });
        // Both parts cover (1, 1) and Red cap is topmost, so that pixel is red; (2, 2) only gets
        // Blue band.
        assertEquals(Color.RED, pw.ea.getImage().get(1, 1));
        assertEquals(Color.BLUE, pw.ea.getImage().get(2, 2));
        assertEquals(Color.BLACK, pw.ea.getImage().get(3, 3));

        // X asks, then drops the chosen parts.
        Ui.choose(pw.frame, "Edit", "PartPicker", dialog -> {
            Ui.all(dialog, JList.class).get(1).setSelectedIndex(0);
            Ui.click(dialog, "˂");
            Ui.click(dialog, "X");
        }, answer("Yes"));
        // Dropping the chosen parts leaves what the earlier Ok already drew on the skin.
        assertEquals(Color.RED, pw.ea.getImage().get(1, 1));
    }
}
