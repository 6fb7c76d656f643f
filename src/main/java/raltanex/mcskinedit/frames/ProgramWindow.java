package raltanex.mcskinedit.frames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import raltanex.mcskinedit.Launcher;
import raltanex.mcskinedit.classes.RadioButtonWithValue;
import raltanex.mcskinedit.classes.Settings;
import raltanex.mcskinedit.classes.VMenuItem;
import raltanex.mcskinedit.icons.ProgramIcon;
import raltanex.mcskinedit.panels.EditArea;
import raltanex.mcskinedit.panels.PreviewPane;

public class ProgramWindow implements ActionListener,WindowListener {

	JFrame frame;//The main frames

	EditArea ea;//The panel where editing is done

	JColorChooser col;//The colorselector

	PreviewPane prew;//The preview area

	JMenu bgimage;//The background image menu

	JMenu sett;//The settings menu

	/**
	 * The backgrounds folder is resolved under this path.
	 */
	public static String LOCATION=".";//The location where the program resides

	public ProgramWindow() throws Exception {
		System.out.println("Copyright "+Launcher.YEAR+" Alex Sample");
		//Check if the location is known
		if (LOCATION==null) setLocation();

		//Setup the main frames
		frame=new JFrame(Launcher.TITLE);
		frame.addWindowListener(this);
		// Closing is handled in windowClosing so unsaved changes can be offered for saving; with
		// any other close operation Cancel could not keep the window open.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.setResizable(false);
		frame.setLayout(new BorderLayout());
		// Icons are loaded on their own thread so the rest of the window setup does not wait for
		// them.
		new Thread(new Runnable() {
			public void run() {
				//Load and display program icons
				frame.setIconImages(ProgramIcon.getProgramIcons());
				System.out.println("Program icons loaded");
			}
		}).start();

		//Setup the different components
		System.out.println("Load");
		col=new JColorChooser(Color.BLACK);
		prew=new PreviewPane();
		// The edit area is given the colour chooser and the preview, so both must be created
		// before it.
		ea=new EditArea(frame, col, prew);
		JButton prewScr=new JButton("Take screenshot");
		prewScr.setActionCommand("previewscreenshot");
		prewScr.addActionListener(this);
		JPanel prewArea=new JPanel(new BorderLayout());
		prewArea.add(prew, BorderLayout.NORTH);
		prewArea.add(prewScr, BorderLayout.SOUTH);
		//Add them to the JFrame
		frame.add(prewArea, BorderLayout.EAST);//Preview area
		frame.add(col, BorderLayout.WEST);//The colorchooser
		frame.add(ea, BorderLayout.NORTH);//The editor area

		//Listen for changes to the colorselector
		col.getSelectionModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				ea.setColor(col.getColor());
			}
		});

		//Setup the menus and display the program 
		setupMenus();
		// pack runs after setupMenus so the menu bar is included in the computed window size.
		frame.pack();
		// A null component centres the window on the screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		//Start the previewpanel
		prew.start();
	}

	/**
	 * Sets up the menus
	 */
	private void setupMenus() {

		JMenuBar menu=new JMenuBar();

		//Setup the file menu
		JMenu file=new JMenu("File", true);
		JMenuItem filenew=new JMenuItem("New", KeyEvent.VK_N);
		filenew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		filenew.setActionCommand("new");
		filenew.addActionListener(this);
		file.add(filenew);
		JMenuItem fileload=new JMenuItem("Load", KeyEvent.VK_L);
		fileload.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		fileload.setActionCommand("load");
		fileload.addActionListener(this);//Add this object as the action listener
		file.add(fileload);//Add the menuitem to the menu
		JMenuItem filesave=new JMenuItem("Save", KeyEvent.VK_S);
		filesave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		filesave.setActionCommand("save");
		filesave.addActionListener(this);
		file.add(filesave);
		JMenuItem filesaveas=new JMenuItem("Save As", KeyEvent.VK_A);
		filesaveas.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
		filesaveas.setActionCommand("saveas");
		filesaveas.addActionListener(this);
		file.add(filesaveas);
		file.addSeparator();
		JMenuItem fileexit=new JMenuItem("Exit", KeyEvent.VK_E);
		fileexit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
		fileexit.setActionCommand("exit");
		fileexit.addActionListener(this);
		file.add(fileexit);
		menu.add(file);//Add this menu to the menubar

		//Setup the edit menu
		JMenu edit=new JMenu("Edit");
		JMenuItem editundo=new JMenuItem("Undo", KeyEvent.VK_U);
		editundo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		editundo.setActionCommand("undo");
		editundo.addActionListener(this);
		edit.add(editundo);
		JMenuItem editredo=new JMenuItem("Redo", KeyEvent.VK_R);
		editredo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
		editredo.setActionCommand("redo");
		editredo.addActionListener(this);
		edit.add(editredo);
		edit.addSeparator();
		JMenuItem editautoshade=new JMenuItem("Add noise", KeyEvent.VK_A);
		editautoshade.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
		editautoshade.setActionCommand("autoshade");
		editautoshade.addActionListener(this);
		edit.add(editautoshade);
		edit.addSeparator();
		JMenuItem editshowpicker=new JMenuItem("PartPicker", KeyEvent.VK_P);
		editshowpicker.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		editshowpicker.setActionCommand("partpicker");
		editshowpicker.addActionListener(this);
		edit.add(editshowpicker);
		menu.add(edit);//Add this menu to the menubar

		//Setup brushsize menu
		JMenu brush=new JMenu("Brushsize");
		ButtonGroup brushsize=new ButtonGroup();
		byte[] brushsizes={1,2,3,4,5,6,8,10,12};
		char chr='1';
		// There are exactly nine sizes and keys '1' to '9', so each size gets a key (12px gets
		// '9'); a tenth size would get no accelerator.
		for (byte size:brushsizes) {
			// The last argument selects the item, so only the first size, 1px, starts selected.
			RadioButtonWithValue<Byte> cur=new RadioButtonWithValue<Byte>(size+"px", Byte.valueOf(size), size==brushsizes[0]);
			cur.setActionCommand("setbrushsize");
			if (chr<='9') {
				cur.setAccelerator(KeyStroke.getKeyStroke(chr));
				++chr;
			}
			cur.addActionListener(this);
			brushsize.add(cur);
			brush.add(cur);
		}
		menu.add(brush);

		//Setup the settings panel
		sett=new JMenu("Settings");
		
		JCheckBoxMenuItem bgfront=new JCheckBoxMenuItem("Draw background behind image", ea.isDrawBgUnder());
		bgfront.setActionCommand("drawbgunder");
		bgfront.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
		bgfront.addActionListener(this);
		sett.add(bgfront);
		// The initial check state is the inverse of isPrewiewSimmulate because the label describes
		// the old behaviour.
		JCheckBoxMenuItem prewold=new JCheckBoxMenuItem("Use old behavior for previewer", !ea.isPrewiewSimmulate());
		prewold.setActionCommand("previewbehavior");
		prewold.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
		prewold.addActionListener(this);
		sett.add(prewold);

		JMenu bgalpha=new JMenu("Background Alpha");
		ButtonGroup bgalphag=new ButtonGroup();
		RadioButtonWithValue<Float> nobgalpha=new RadioButtonWithValue<Float>("Do not draw background",0F);
		nobgalpha.setActionCommand("setbgalpha");
		nobgalpha.addActionListener(this);
		nobgalpha.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, ActionEvent.ALT_MASK));
		bgalphag.add(nobgalpha);
		bgalpha.add(nobgalpha);
		char acc='1';
		// Items in this loop get Alt+1 to Alt+9; the 0% and 100% items outside it use Alt+Plus and
		// Alt+0.
		for (float alpha=0.1F;alpha<1;alpha+=0.1F) {
			RadioButtonWithValue<Float> cur=new RadioButtonWithValue<Float>((int)(alpha*100)+"%",Float.valueOf(alpha),ea.getBackgroundAlpha()==alpha);
			cur.setActionCommand("setbgalpha");
			if (acc<='9') {
				cur.setAccelerator(KeyStroke.getKeyStroke(acc, ActionEvent.ALT_MASK));
				++acc;
			}
			cur.addActionListener(this);
			bgalphag.add(cur);
			bgalpha.add(cur);
		}
		RadioButtonWithValue<Float> fullbgalpha=new RadioButtonWithValue<Float>("100%",1f);
		fullbgalpha.setActionCommand("setbgalpha");
		fullbgalpha.addActionListener(this);
		fullbgalpha.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, ActionEvent.ALT_MASK));
		bgalphag.add(fullbgalpha);
		bgalpha.add(fullbgalpha);
		sett.add(bgalpha);

		// This placeholder is never shown itself; it exists so the first call to
		// createBackgroundMenu has a menu to remove.
		bgimage=new JMenu("Bachground Image");

		JMenuItem bgcolor=new JMenuItem("Change background color", 'b');
		bgcolor.setActionCommand("changebgcolor");
		bgcolor.addActionListener(this);
		sett.add(bgcolor);
		JMenuItem outsidecolor=new JMenuItem("Change outside color", 'o');
		outsidecolor.setActionCommand("changeoutsidecolor");
		outsidecolor.addActionListener(this);
		sett.add(outsidecolor);
		menu.add(sett);

		//Adds the imagefolder to this menu
		createBackgroundMenu();

		//Setup help menu
		JMenu help=new JMenu("Help");
		JMenuItem helpabout=new JMenuItem("About", KeyEvent.VK_A);
		helpabout.setActionCommand("about");
		helpabout.addActionListener(this);
		help.add(helpabout);
		JMenuItem helpcontrol=new JMenuItem("Controlls", KeyEvent.VK_C);
		helpcontrol.setActionCommand("control");
		helpcontrol.addActionListener(this);
		help.add(helpcontrol);
		menu.add(help);

		//Add the mainmenu
		frame.setJMenuBar(menu);
	}

	/**
	 * Loads the backgrounds and creates the menu for it
	 */
	private void createBackgroundMenu() {
		// The previous background menu is removed first so that "Refresh list" replaces it instead
		// of adding a second copy; the rebuilt menu is re-added at the end of the settings menu.
		sett.remove(bgimage);
		bgimage=new JMenu("Background image");
		JMenuItem defimg=new JMenuItem("Default");
		defimg.setActionCommand("bgdefault");
		defimg.addActionListener(this);
		bgimage.add(defimg);
		//Load backgrounds from folder
		File bgfolder=new File(LOCATION+File.separator+"backgrounds"+File.separator);
		System.out.println(bgfolder);
		// Without a backgrounds folder the menu holds only "Default" and "Refresh list".
		if (bgfolder.exists() && bgfolder.isDirectory()) {
			bgimage.addSeparator();
			File[] files=bgfolder.listFiles(new FileFilter() {

				private final String[] supported;

				/*
				 * Collects the supported extensions from the ImageIO class
				 */
				{
					// Suffixes reported by ImageIO are lowercased so the name check in accept
					// matches regardless of case.
					ArrayList<String> tmp=new ArrayList<String>();
					for (String s:ImageIO.getReaderFileSuffixes()) {
						s=s.toLowerCase();
						for (String h:tmp) {
							if (s.equals(h)) continue;
						}
						tmp.add(s);
					}
					supported=new String[tmp.size()];
					for (int i=0;i<tmp.size();i++)
						supported[i]=tmp.get(i);
				}

				@Override
				public boolean accept(File pathname) {
					if (pathname.canRead() && pathname.isFile()) {//Only try to read files which are readable!
						String name=pathname.getName().toLowerCase();
						for (String s:supported) {
							if (name.endsWith(s.toLowerCase())) { //Check for image suffix
								try {
									final Image tmp=Toolkit.getDefaultToolkit().getImage(pathname.toURI().toURL());
									// getWidth and getHeight return -1 until the toolkit knows the
									// size, so this loop polls until both dimensions are known, or
									// the file fails to load, before the size rule below is applied.
									while ((tmp.getWidth(frame)==-1 || tmp.getHeight(frame)==-1) && (frame.checkImage(tmp, frame) & (ImageObserver.ERROR|ImageObserver.ABORT))==0) {//Wait for image to be loaded
									}
									// Only images whose width is a multiple of 64 and whose height
									// is a multiple of 32 are listed, so 64x32 and 128x64 pass
									// while 100x32, 64x48 or a file that fails to load are hidden.
									if (tmp.getWidth(frame)%64!=0 || tmp.getHeight(frame)%32!=0) return false;//The width should be devidable to 64 and the height to 32
								} catch (MalformedURLException ex) {
									return false;
								}
								return true;//Its an image, and can be read (if it fails for the user, this means he can't browse the LOCATION folder
							}
						}
						return false;//Not a supported image type
					} else return false;//Not a file or not readable ... lets hide it completely
				}
			});
			for (File f:files) {
				VMenuItem c=new VMenuItem(f.getName(), f);
				c.addActionListener(this);
				c.setActionCommand("changebg");
				bgimage.add(c);
			}
		}
		bgimage.addSeparator();
		JMenuItem rel=new JMenuItem("Refresh list");
		rel.setActionCommand("reloadbgs");
		rel.addActionListener(this);
		bgimage.add(rel);
		sett.add(bgimage);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each command string here must match one given to setActionCommand when the items were
		// built; an unmatched string is only logged to stderr.
		if (e.getActionCommand().equals("load")) {
			//Let the user load an image
			ea.showLoadImage();
			return;
		} else if (e.getActionCommand().equals("save")) {
			//Save the image
			ea.saveImage();
			return;
		} else if (e.getActionCommand().equals("saveas")) {
			//Let the user select where the file should be saved
			ea.showSaveImage();
			return;
		} else if (e.getActionCommand().equals("new")) {
			ea.showNewImage();
			return;
		} else if (e.getActionCommand().equals("settings")) {
			return;
		} else if (e.getActionCommand().equals("about")) {
			//Go and show the AboutBox
			new AboutBox(frame);
			return;
		} else if (e.getActionCommand().equals("exit")) {
			//Exit the program
			windowClosing(null);
			return;
		} else if (e.getActionCommand().equals("setbrushsize")) {
			// The source is checked before the unchecked cast, so only a RadioButtonWithValue item
			// can set the brush size.
			if (!(e.getSource() instanceof RadioButtonWithValue)) return;
			@SuppressWarnings("unchecked")
			RadioButtonWithValue<Byte> cur=(RadioButtonWithValue<Byte>)e.getSource();
			ea.setBrushsize(cur.getValue());
			return;
		} else if (e.getActionCommand().equals("drawbgunder")) {
			if (!(e.getSource() instanceof JCheckBoxMenuItem)) return;
			JCheckBoxMenuItem cur=(JCheckBoxMenuItem)e.getSource();
			ea.setDrawBgUnder(cur.isSelected());
			return;
		} else if (e.getActionCommand().equals("previewbehavior")) {
			if (!(e.getSource() instanceof JCheckBoxMenuItem)) return;
			JCheckBoxMenuItem cur=(JCheckBoxMenuItem)e.getSource();
			// The checkbox is labelled as the old behaviour, so checked means simulation is off,
			// matching the inverted initial state given when the item was built.
			ea.setPrewiewSimmulate(!cur.isSelected());//The items text is in reverse
			ea.updatePreview();
			return;
		} else if (e.getActionCommand().equals("setbgalpha")) {
			if (!(e.getSource() instanceof RadioButtonWithValue)) return;
			@SuppressWarnings("unchecked")
			RadioButtonWithValue<Float> cur=(RadioButtonWithValue<Float>)e.getSource();
			ea.setBackgroundAlpha(cur.getValue());
			return;
		} else if (e.getActionCommand().equals("undo")) {
			//Undo an action
			ea.undo();
			return;
		} else if (e.getActionCommand().equals("redo")) {
			//Redo an  action
			ea.redo();
			return;
		} else if (e.getActionCommand().equals("changebgcolor")) {
			//Let the user select a new background color
			Color nev=JColorChooser.showDialog(frame, "Please select a new background color", ea.getBackground());
			if (nev!=null) ea.setBackground(nev);
			return;
		} else if (e.getActionCommand().equals("changeoutsidecolor")) {
			//Let the user select a new background color for the outside area
			Color nev=JColorChooser.showDialog(frame, "Please select a new color for the outside area", ea.getOutsideColor());
			if (nev!=null) ea.setOutsideColor(nev);
			return;
		} else if (e.getActionCommand().equals("control")) {
			//Go and show Controlls
			new ControllsBox(frame);
			return;
		} else if (e.getActionCommand().equals("bgdefault")) {
			// The default background is the background.png resource looked up relative to
			// EditArea.
			ea.setBackground(Toolkit.getDefaultToolkit().getImage(EditArea.class.getResource("background.png")));
		} else if (e.getActionCommand().equals("changebg")) {
			//Change the background image
			if (!(e.getSource() instanceof VMenuItem)) return;
			try {
				VMenuItem v=(VMenuItem)e.getSource();
				// If the URL cannot be built the trace is printed and the background stays as it
				// was.
				ea.setBackground(Toolkit.getDefaultToolkit().getImage(v.getValue().toURI().toURL()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return;
		} else if (e.getActionCommand().equals("reloadbgs")) {
			//Reload the backgroundlist
			createBackgroundMenu();
			return;
		} else if (e.getActionCommand().equals("autoshade")) {
			//Show an oparetor configurable autoshade dialog
			float force=SliderOptionPane.show(frame);//Get the settings from the user
			// The slider value is scaled by 0.1/100, so a value of 100 sends 0.1 and 50 sends
			// 0.05.
			ea.autoShade(.1f*(force/100f));//Send a calculated force to the autoshader
			return;
		} else if (e.getActionCommand().equals("previewscreenshot")) {
			//Take the screenshot of the previewpane and save it to disk
			//Allow the user to choose where to save it
			boolean paused=prew.getPaused();
			prew.setPaused(true);
			try {
				//Render the image double size 
				BufferedImage img=prew.getScreenshot(2, 2);
				// The chooser starts in the last screenshot folder, or in the working directory
				// when no folder has been stored.
				JFileChooser ch=new JFileChooser(Settings.getInstance().getProperty("lastscreenshotlocation", System.getProperty("user.dir")));
				ch.setDialogType(JFileChooser.SAVE_DIALOG);
				// Cancelling returns here, and the finally block still restores the pause state.
				if (ch.showSaveDialog(frame)!=JFileChooser.APPROVE_OPTION) return;
				File save=ch.getSelectedFile();
				if (save==null) {
					JOptionPane.showMessageDialog(frame, "Invalid filename!", "Error saving file", JOptionPane.ERROR_MESSAGE);
					return;
				}
				Settings.getInstance().setProperty("lastscreenshotlocation", save.getParentFile().getCanonicalPath());
				//We can't save it as anything but png
				if (!save.getAbsolutePath().toLowerCase().endsWith(".png")) {
					System.out.println("Appended .png to screenshot filename");
					save=new File(save.getAbsolutePath()+".png");
				}

				//Check if the save-file is writable
				if (!save.canWrite() && save.exists()) {
					JOptionPane.showMessageDialog(frame, "File exists already and can't be overwritten", "Error saving file", JOptionPane.ERROR_MESSAGE);
					return;
				}

				//Ask to overwrite the file if it already exists
				if (save.exists() && JOptionPane.showConfirmDialog(frame,
						"The file already exists.\nDo you want to overwrite the old file?",
						"Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)==JOptionPane.NO_OPTION) return;

				ImageIO.write(img, "png", save);//Everything is copperdory; writeout the image
			} catch (IOException ex) {
				new CrashScreen("Error saving screenshot:\n"+CrashScreen.exStr(ex), false);
			} finally {
				prew.setPaused(paused);
			}
			return;
		} else if (e.getActionCommand().equals("partpicker")) {
			//The user wants to add some more images, lets show a dialog were he can select what he wants
			ea.getImage().append(PartsPicker.show(frame,ea.getImage()));
			ea.repaint();
			ea.updatePreview();
		} else System.err.println("Warning: Unknown actioncommand: "+e.getActionCommand()+"! (please report this)");
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		//Check if the image is saved or not
		if (ea.isSaved()) {//Everything is copporery
			prew.stop();
			System.exit(0);
		} else {
			//if the image isn't saved we'll let the user exit without saving, save the image first or cancel
			int res=JOptionPane.showConfirmDialog(frame,"You've got unsaved changes.\n\nDo you want to save your changes?","Confirm",JOptionPane.YES_NO_CANCEL_OPTION);
			if (res==JOptionPane.YES_OPTION) {
				// Choosing Yes only opens the save dialog and does not exit, so the window stays
				// open until it is closed again.
				ea.showSaveImage();
			} else if (res==JOptionPane.NO_OPTION) {
				prew.stop();
				System.exit(0);
			}
		}//Otherwise we should do nothing
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * LOCATION starts as ".", so this runs only if it has been set to null; in debug mode the
	 * working directory is used, otherwise the folder containing the code source of Launcher.
	 */
	private void setLocation() throws URISyntaxException {
		if (Launcher.DEBUG) {
			LOCATION=new File(".").getPath();
		} else {
			LOCATION=new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().toURI().getPath();
		}
	}
}
