import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Simple form that shows a value and prompts the player to enter a name.
 */
public final class NameEntryForm implements CommandListener {
    public Form form;
    public Command okCommand;
    public TextField nameField;
    public StringItem valueItem;

    /**
     * Builds and activates the name-entry prompt UI.
     */
    public NameEntryForm() {
        form = new Form(OAR.oar.main.texts.getString(51));
        okCommand = new Command(OAR.oar.main.texts.getString(54), Command.OK, 1);
        form.addCommand(okCommand);
        valueItem = new StringItem(OAR.oar.main.texts.getString(52), "" + OAR.oar.main.score);
        form.append(valueItem);
        nameField = new TextField(OAR.oar.main.texts.getString(53), "", 16, TextField.ANY);
        form.append(nameField);
        OAR.oar.currentScreen = form;
        OAR.oar.display.setCurrent(form);
        form.setCommandListener(this);
        // saveBusy stays set until OK is chosen, marking the save as pending while the form is
        // shown.
        OAR.oar.main.saveBusy = true;
    }

    /**
     * Commits the entered name and hands control back to the game screen.
     *
     * @param command the selected command.
     * @param item    the displayable the command came from.
     */
    public final void commandAction(Command command, Displayable item) {
        if (command == okCommand) {
            OAR.oar.main.playerName = nameField.getString();
            OAR.oar.currentScreen = OAR.oar.main;
            OAR.oar.display.setCurrent(OAR.oar.main);
            // The listener is detached and fields dropped so the form cannot fire again and can be
            // collected once the main screen is current.
            form.setCommandListener(null);
            okCommand = null;
            valueItem = null;
            nameField = null;
            form = null;
            OAR.oar.main.saveBusy = false;
        }
    }
}
