/*
 * Builds a Swing panel for assembling an ordered set of image logos, previewing each one, tuning
 * its contrast and sending the whole set to a chosen printer model. The Vector logoSet is the
 * single source of truth. The add, remove and move handlers first edit it, then rebuild the Logo
 * Set tree from it with updateLogoSetView and select a rebuilt node. That selection fires the tree
 * listener, which runs logoSelected to refresh the preview labels, the file path, the contrast
 * slider and the shared Logo Data tree. Remaining capacity is the selected model's area in square
 * centimetres minus the summed logo areas, and an add is refused when the new logo would exceed
 * it. Storing collects every logo's file path and contrast in logoSet order and hands them to
 * LogoStoreWorker, together with port values from PortConfig and a model-dependent printable
 * width.
 */
package com.starmicronics.utility.LogoStoreUtility;

import com.starmicronics.jsharedport.portconfigdisplay.PortConfig;
import com.starmicronics.jsharedport.portconfigdisplay.PortConfigValues;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Its state is two tree models, the logo Vector and the file chooser. Methods that act on one logo
 * find it through the Logo Set tree's current selection rather than through a field of their own.
 */
public class LogoStoreUtilityPanel extends JPanel {
    /**
     * Build and initialize the TreeModels that are fundamental to the GUI.
     * It is part of the direct initialization of instance attributes.
     */
    private DefaultMutableTreeNode logoSetRootNode = new DefaultMutableTreeNode("Logo Set");
    /**
     * Wrapping the root in a DefaultTreeModel lets updateLogoSetView rebuild the children in place
     * and then call reload() so jTree_LogoSet, built on this model, redraws; the root node itself
     * is never replaced.
     */
    private DefaultTreeModel logoSetTreeModel = new DefaultTreeModel(logoSetRootNode);
    /**
     * Root of the per-logo statistics; displayLogoStatistics clears and refills its children each
     * time a logo is selected or the printer changes.
     */
    private DefaultMutableTreeNode logoDataRootNode = new DefaultMutableTreeNode("Logo Data");
    /**
     * One model backs both jTree_OriginalImageInfo and jTree_ConvertedLogoInfo, so a single refill
     * in displayLogoStatistics shows the same statistics on both tabs.
     */
    private DefaultTreeModel logoDataTreeModel = new DefaultTreeModel(logoDataRootNode);
    
    /**
     * JFileChooser used for selecting which file to append to set of logos.
     */
    private JFileChooser jFileChooser;
    
    /**
     * Main data structure.
     * Contains Logo objects within a Vector collection. The Logo objects are in the order that they
     * will be sent to the printer.
     */
    private Vector logoSet;
    
    /** 
     * Default constructor for JPanel class.
     */
    public LogoStoreUtilityPanel() {
        // Standard JPanel initialization
        initComponents();
        
        // Set custom cell renderer on the logo data trees
        jTree_OriginalImageInfo.setCellRenderer(new LogoDataTreeRenderer());
        // The icon renderer casts every node's user object to String. That holds for the Logo Data
        // model but not for the Logo Set tree, whose nodes carry Logo objects, so the Logo Set
        // tree keeps the default renderer.
        jTree_ConvertedLogoInfo.setCellRenderer(new LogoDataTreeRenderer());
        
        // Initialize jFileChooser and set up FileFilter shown in JFileChooser dialog box.
        jFileChooser = new JFileChooser();
        // Without the accept-all entry the dialog lists only directories and the files whose
        // extension ImageFilter accepts.
        jFileChooser.setAcceptAllFileFilterUsed(false);
        jFileChooser.addChoosableFileFilter(new ImageFilter());
        
        // Initialize logoSet collection
        logoSet = new Vector();
        
        // Initialize the printer selector combo box
        jComboBox_Printer.addItem("TSP600");
        // The first addItem lands in an empty model, so the combo box selects it and fires its
        // item listener. That listener runs printerSelected and so updateRemainingLogoSpace over
        // logoSet, which is why logoSet is created before any printer is added. These strings must
        // match the names tested in getMetricLogoCapacity and storeLogos, or the capacity falls to
        // 0 and the width to its 576 default.
        jComboBox_Printer.addItem("TSP700");
        jComboBox_Printer.addItem("TSP800");
        jComboBox_Printer.addItem("TUP900");
        
        // Initialize the progress bar to 100 percent remaining printable logo space
        updateRemainingLogoSpace();
    }
    
    /** 
     * Method initComponents.
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every component is created before any is configured or nested, so containers can receive
        // children in any order below. The trees are built on the models from the field
        // initializers, which Java runs before this constructor body.
        jPanel_FrameStrut = new JPanel();
        jPanel_WorkspaceStrut = new JPanel();
        jPanel_LogoSetStrut = new JPanel();
        jPanel_LogoSetStrutLeftMargin = new JPanel();
        jPanel_LogoSetStrutRightMargin = new JPanel();
        jPanel_LogoSetStrutUpperMargin = new JPanel();
        jPanel_LogoSetStrutLowerMargin = new JPanel();
        jScrollPane_LogoSet = new JScrollPane();
        // Each row's text comes from the Logo's toString, reached through
        // DefaultMutableTreeNode.toString on the user object.
        jTree_LogoSet = new JTree(logoSetTreeModel);
        jPanel_ImageDisplayStrut = new JPanel();
        jPanel_ImageDisplayStrutLeftMargin = new JPanel();
        jPanel_ImageDisplayStrutRightMargin = new JPanel();
        jPanel_ImageDisplayStrutUpperMargin = new JPanel();
        jPanel_ImageDisplayStrutLowerMargin = new JPanel();
        jTabbedPane_ImagePhases = new JTabbedPane();
        jPanel_OriginalImage = new JPanel();
        jPanel_OriginalImageLeftMargin = new JPanel();
        jPanel_OriginalImageRightMargin = new JPanel();
        jPanel_OriginalImageUpperMargin = new JPanel();
        jPanel_OriginalImageCenterArea = new JPanel();
        jScrollPane_OriginalImage = new JScrollPane();
        jLabel_OriginalImage = new JLabel();
        jPanel_OriginalImageInfo = new JPanel();
        jPanel_OriginalImageInfoLeftMargin = new JPanel();
        jScrollPane_OriginalImageInfo = new JScrollPane();
        // Shares its model with jTree_ConvertedLogoInfo below, so whichever tab is visible already
        // shows the current statistics without a second fill.
        jTree_OriginalImageInfo = new JTree(logoDataTreeModel);
        jPanel_OriginalImageFilePath = new JPanel();
        jPanel_OriginalFilePathUpperMargin = new JPanel();
        jPanel_OriginalImageFilePathVerticalCenterArea = new JPanel();
        jLabel_OriginalImageFilePathLbl = new JLabel();
        jPanel_OriginalImageFilePathFiller = new JPanel();
        jScrollPane_OriginalImageFilePathSP = new JScrollPane();
        jLabel_OriginalImageFilePath = new JLabel();
        jPanel_OriginalImageLowerMargin = new JPanel();
        jPanel_ConvertedLogo = new JPanel();
        jPanel_ConvertedLogoLeftMargin = new JPanel();
        jPanel_ConvertedLogoRightMargin = new JPanel();
        jPanel_ConvertedLogoUpperMargin = new JPanel();
        jPanel_ConvertedLogoCenterArea = new JPanel();
        jScrollPane_ConvertedLogo = new JScrollPane();
        jLabel_ConvertedLogo = new JLabel();
        jPanel_ConvertedLogoInfo = new JPanel();
        jPanel_ConvertedLogoInfoLeftMargin = new JPanel();
        jScrollPane_ConvertedLogoInfo = new JScrollPane();
        jTree_ConvertedLogoInfo = new JTree(logoDataTreeModel);
        jPanel_ConvertedLogoContrast = new JPanel();
        jPanel_ConvertedLogoContrastUpperMargin = new JPanel();
        jPanel_ConvertedLogoContrastVerticalCenterArea = new JPanel();
        jLabel_ConvertedLogoContrastLighterLbl = new JLabel();
        jPanel_ConvertedLogoContrastFiller = new JPanel();
        jSlider_ConvertedLogoContrast = new JSlider();
        jPanel_ConvertedLogoContrastFiller1 = new JPanel();
        jLabel_ConvertedLogoContrastDarkerLbl = new JLabel();
        jPanel_ConvertedLogoContrastFiller2 = new JPanel();
        jPanel_ConvertedLogoLowerMargin = new JPanel();
        jPanel_ControlBarStrut = new JPanel();
        jPanel_ImageControlBarStrut = new JPanel();
        jPanel_ImageControlBarStrutLeftMargin = new JPanel();
        jPanel_ImageControlBarStrutRightMargin = new JPanel();
        jPanel_ImageControlBarStrutUpperMargin = new JPanel();
        jPanel_ImageControlBarStrutCenterArea = new JPanel();
        jPanel_AddRemovePair = new JPanel();
        jButton_AddLogo = new JButton();
        jButton_RemoveLogo = new JButton();
        jButton_MoveLogoUp = new JButton();
        jButton_MoveLogoDown = new JButton();
        jPanel_ImageControlBarStrutLowerMargin = new JPanel();
        jPanel_PrinterControlBarStrut = new JPanel();
        jPanel_PrinterControlBarLeftMargin = new JPanel();
        jPanel_PrinterControlBarRightMargin = new JPanel();
        jPanel_PrinterControlBarUpperMargin = new JPanel();
        jPanel_PrinterControlBarCenterArea = new JPanel();
        jPanel_PrinterSelectAndInfo = new JPanel();
        jPanel_PrinterAndInfoFiller1 = new JPanel();
        jPanel_PrinterSelect = new JPanel();
        jLabel_Printer = new JLabel();
        jComboBox_Printer = new JComboBox();
        jPanel_PrinterAndInfoFiller2 = new JPanel();
        jPanel_PrinterInfo = new JPanel();
        jProgressBar_RemainingLogoSpace = new JProgressBar();
        jPanel_ControlBarFiller = new JPanel();
        jPanel_Transmit = new JPanel();
        jButton_StoreLogos = new JButton();
        jPanel_PrinterControlBarLowerMargin = new JPanel();

        // The panel lays out its single child, jPanel_FrameStrut, along X; the frame strut's
        // minimum, preferred and maximum sizes are all 810 by 460, so BoxLayout keeps it at that
        // size however large the panel gets.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        setMaximumSize(new Dimension(810, 460));
        // The frame strut stacks the workspace above the control bar, in the order the two are
        // added near the end of this method.
        jPanel_FrameStrut.setLayout(new BoxLayout(jPanel_FrameStrut, BoxLayout.Y_AXIS));

        jPanel_FrameStrut.setMaximumSize(new Dimension(810, 460));
        jPanel_FrameStrut.setMinimumSize(new Dimension(810, 460));
        jPanel_FrameStrut.setPreferredSize(new Dimension(810, 460));
        // BorderLayout puts the logo set column on WEST and the tabbed image display in CENTER.
        jPanel_WorkspaceStrut.setLayout(new BorderLayout());

        jPanel_WorkspaceStrut.setMinimumSize(new Dimension(800, 350));
        jPanel_WorkspaceStrut.setPreferredSize(new Dimension(800, 350));
        jPanel_LogoSetStrut.setLayout(new BorderLayout());

        jPanel_LogoSetStrut.setMaximumSize(new Dimension(32767, 460));
        jPanel_LogoSetStrut.setMinimumSize(new Dimension(200, 460));
        jPanel_LogoSetStrut.setPreferredSize(new Dimension(200, 460));
        // Each 4-pixel margin is an empty JPanel used as fixed padding on one side of a
        // BorderLayout; the same pattern repeats for every strut, tab and bar below.
        jPanel_LogoSetStrutLeftMargin.setMaximumSize(new Dimension(4, 460));
        jPanel_LogoSetStrutLeftMargin.setMinimumSize(new Dimension(4, 460));
        jPanel_LogoSetStrutLeftMargin.setPreferredSize(new Dimension(4, 460));
        jPanel_LogoSetStrut.add(jPanel_LogoSetStrutLeftMargin, BorderLayout.WEST);

        jPanel_LogoSetStrutRightMargin.setMaximumSize(new Dimension(4, 460));
        jPanel_LogoSetStrutRightMargin.setMinimumSize(new Dimension(4, 460));
        jPanel_LogoSetStrutRightMargin.setPreferredSize(new Dimension(4, 460));
        jPanel_LogoSetStrut.add(jPanel_LogoSetStrutRightMargin, BorderLayout.EAST);

        jPanel_LogoSetStrutUpperMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_LogoSetStrutUpperMargin.setMinimumSize(new Dimension(192, 4));
        jPanel_LogoSetStrutUpperMargin.setPreferredSize(new Dimension(192, 4));
        jPanel_LogoSetStrut.add(jPanel_LogoSetStrutUpperMargin, BorderLayout.NORTH);

        jPanel_LogoSetStrutLowerMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_LogoSetStrutLowerMargin.setMinimumSize(new Dimension(192, 4));
        jPanel_LogoSetStrutLowerMargin.setPreferredSize(new Dimension(192, 4));
        jPanel_LogoSetStrut.add(jPanel_LogoSetStrutLowerMargin, BorderLayout.SOUTH);

        jTree_LogoSet.setDoubleBuffered(true);
        jTree_LogoSet.setMaximumSize(new Dimension(32767, 32767));
        jTree_LogoSet.setRowHeight(20);
        jTree_LogoSet.setAutoscrolls(true);
        // Every setSelectionPath made in code by the add, remove and move methods also arrives
        // here. The preview refresh therefore runs through this one listener whether the user or
        // the code changed the selection.
        jTree_LogoSet.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                jTree_LogoSetValueChanged(evt);
            }
        });

        jScrollPane_LogoSet.setViewportView(jTree_LogoSet);

        jPanel_LogoSetStrut.add(jScrollPane_LogoSet, BorderLayout.CENTER);

        // WEST keeps the logo set column at its 200-pixel preferred width, while CENTER gives the
        // image tabs the rest of the workspace.
        jPanel_WorkspaceStrut.add(jPanel_LogoSetStrut, BorderLayout.WEST);

        jPanel_ImageDisplayStrut.setLayout(new BorderLayout());

        jPanel_ImageDisplayStrut.setMaximumSize(new Dimension(32767, 460));
        jPanel_ImageDisplayStrut.setMinimumSize(new Dimension(600, 460));
        jPanel_ImageDisplayStrut.setPreferredSize(new Dimension(600, 460));
        jPanel_ImageDisplayStrutLeftMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_ImageDisplayStrutLeftMargin.setMinimumSize(new Dimension(4, 560));
        jPanel_ImageDisplayStrutLeftMargin.setPreferredSize(new Dimension(4, 560));
        jPanel_ImageDisplayStrut.add(jPanel_ImageDisplayStrutLeftMargin, BorderLayout.WEST);

        jPanel_ImageDisplayStrutRightMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_ImageDisplayStrutRightMargin.setMinimumSize(new Dimension(4, 560));
        jPanel_ImageDisplayStrutRightMargin.setPreferredSize(new Dimension(4, 560));
        jPanel_ImageDisplayStrut.add(jPanel_ImageDisplayStrutRightMargin, BorderLayout.EAST);

        jPanel_ImageDisplayStrutUpperMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_ImageDisplayStrutUpperMargin.setMinimumSize(new Dimension(100, 4));
        jPanel_ImageDisplayStrutUpperMargin.setPreferredSize(new Dimension(100, 4));
        jPanel_ImageDisplayStrut.add(jPanel_ImageDisplayStrutUpperMargin, BorderLayout.NORTH);

        jPanel_ImageDisplayStrutLowerMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_ImageDisplayStrutLowerMargin.setMinimumSize(new Dimension(100, 4));
        jPanel_ImageDisplayStrutLowerMargin.setPreferredSize(new Dimension(100, 4));
        jPanel_ImageDisplayStrut.add(jPanel_ImageDisplayStrutLowerMargin, BorderLayout.SOUTH);

        jPanel_OriginalImage.setLayout(new BorderLayout());

        jPanel_OriginalImageLeftMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_OriginalImageLeftMargin.setMinimumSize(new Dimension(4, 10));
        jPanel_OriginalImageLeftMargin.setPreferredSize(new Dimension(4, 10));
        jPanel_OriginalImage.add(jPanel_OriginalImageLeftMargin, BorderLayout.WEST);

        jPanel_OriginalImageRightMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_OriginalImageRightMargin.setMinimumSize(new Dimension(4, 10));
        jPanel_OriginalImageRightMargin.setPreferredSize(new Dimension(4, 10));
        jPanel_OriginalImage.add(jPanel_OriginalImageRightMargin, BorderLayout.EAST);

        jPanel_OriginalImageUpperMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_OriginalImageUpperMargin.setMinimumSize(new Dimension(10, 4));
        jPanel_OriginalImageUpperMargin.setPreferredSize(new Dimension(10, 4));
        jPanel_OriginalImage.add(jPanel_OriginalImageUpperMargin, BorderLayout.NORTH);

        // The center area holds the scrollable image in CENTER, the info tree on EAST and the file
        // path row on SOUTH; the converted tab repeats this layout with the contrast row on SOUTH.
        jPanel_OriginalImageCenterArea.setLayout(new BorderLayout());

        jPanel_OriginalImageCenterArea.setMinimumSize(new Dimension(100, 100));
        jPanel_OriginalImageCenterArea.setPreferredSize(new Dimension(100, 100));
        // The label sits inside a scroll pane, so an icon larger than the view can be scrolled
        // instead of being cut off.
        jLabel_OriginalImage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jScrollPane_OriginalImage.setViewportView(jLabel_OriginalImage);

        jPanel_OriginalImageCenterArea.add(jScrollPane_OriginalImage, BorderLayout.CENTER);

        jPanel_OriginalImageInfo.setLayout(new BorderLayout());

        jPanel_OriginalImageInfoLeftMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_OriginalImageInfoLeftMargin.setMinimumSize(new Dimension(4, 10));
        jPanel_OriginalImageInfoLeftMargin.setPreferredSize(new Dimension(4, 10));
        jPanel_OriginalImageInfo.add(jPanel_OriginalImageInfoLeftMargin, BorderLayout.WEST);

        // Gives the statistics column a preferred width of 150 beside the image.
        jScrollPane_OriginalImageInfo.setMinimumSize(new Dimension(150, 22));
        jScrollPane_OriginalImageInfo.setPreferredSize(new Dimension(150, 363));
        // Font style 0 is Font.PLAIN, so the statistics use plain 10-point Dialog.
        jTree_OriginalImageInfo.setFont(new Font("Dialog", 0, 10));
        jTree_OriginalImageInfo.setRowHeight(20);
        jScrollPane_OriginalImageInfo.setViewportView(jTree_OriginalImageInfo);

        jPanel_OriginalImageInfo.add(jScrollPane_OriginalImageInfo, BorderLayout.CENTER);

        jPanel_OriginalImageCenterArea.add(jPanel_OriginalImageInfo, BorderLayout.EAST);

        jPanel_OriginalImageFilePath.setLayout(new BorderLayout());

        jPanel_OriginalFilePathUpperMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_OriginalFilePathUpperMargin.setMinimumSize(new Dimension(10, 4));
        jPanel_OriginalFilePathUpperMargin.setPreferredSize(new Dimension(10, 4));
        jPanel_OriginalImageFilePath.add(jPanel_OriginalFilePathUpperMargin, BorderLayout.NORTH);

        // The file path row runs along X: the caption, a 4-pixel gap filler, then the path in its
        // own scroll pane.
        jPanel_OriginalImageFilePathVerticalCenterArea.setLayout(new BoxLayout(jPanel_OriginalImageFilePathVerticalCenterArea, BoxLayout.X_AXIS));

        jLabel_OriginalImageFilePathLbl.setText("File Path:");
        jPanel_OriginalImageFilePathVerticalCenterArea.add(jLabel_OriginalImageFilePathLbl);

        jPanel_OriginalImageFilePathFiller.setMaximumSize(new Dimension(4, 50));
        jPanel_OriginalImageFilePathFiller.setMinimumSize(new Dimension(4, 50));
        jPanel_OriginalImageFilePathFiller.setPreferredSize(new Dimension(4, 50));
        jPanel_OriginalImageFilePathVerticalCenterArea.add(jPanel_OriginalImageFilePathFiller);

        // A borderless, non-opaque scroll pane with no vertical bar makes the path read as plain
        // text while still letting a long path scroll sideways.
        jScrollPane_OriginalImageFilePathSP.setBorder(null);
        jScrollPane_OriginalImageFilePathSP.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane_OriginalImageFilePathSP.setOpaque(false);
        // Placeholder text; only logoSelected overwrites it, so it stays until a logo is first
        // selected.
        jLabel_OriginalImageFilePath.setText("dynamically populated file path");
        jScrollPane_OriginalImageFilePathSP.setViewportView(jLabel_OriginalImageFilePath);

        jPanel_OriginalImageFilePathVerticalCenterArea.add(jScrollPane_OriginalImageFilePathSP);

        jPanel_OriginalImageFilePath.add(jPanel_OriginalImageFilePathVerticalCenterArea, BorderLayout.CENTER);

        jPanel_OriginalImageCenterArea.add(jPanel_OriginalImageFilePath, BorderLayout.SOUTH);

        jPanel_OriginalImage.add(jPanel_OriginalImageCenterArea, BorderLayout.CENTER);

        jPanel_OriginalImageLowerMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_OriginalImageLowerMargin.setMinimumSize(new Dimension(10, 4));
        jPanel_OriginalImageLowerMargin.setPreferredSize(new Dimension(10, 4));
        jPanel_OriginalImage.add(jPanel_OriginalImageLowerMargin, BorderLayout.SOUTH);

        // Tab 0 shows the unchanged source image; tab 1, added below, shows the converted logo
        // with the contrast control.
        jTabbedPane_ImagePhases.addTab("Original Image", jPanel_OriginalImage);

        jPanel_ConvertedLogo.setLayout(new BorderLayout());

        jPanel_ConvertedLogoLeftMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_ConvertedLogoLeftMargin.setMinimumSize(new Dimension(4, 10));
        jPanel_ConvertedLogoLeftMargin.setPreferredSize(new Dimension(4, 10));
        jPanel_ConvertedLogo.add(jPanel_ConvertedLogoLeftMargin, BorderLayout.WEST);

        jPanel_ConvertedLogoRightMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_ConvertedLogoRightMargin.setMinimumSize(new Dimension(4, 10));
        jPanel_ConvertedLogoRightMargin.setPreferredSize(new Dimension(4, 10));
        jPanel_ConvertedLogo.add(jPanel_ConvertedLogoRightMargin, BorderLayout.EAST);

        jPanel_ConvertedLogoUpperMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_ConvertedLogoUpperMargin.setMinimumSize(new Dimension(10, 4));
        jPanel_ConvertedLogoUpperMargin.setPreferredSize(new Dimension(10, 4));
        jPanel_ConvertedLogo.add(jPanel_ConvertedLogoUpperMargin, BorderLayout.NORTH);

        jPanel_ConvertedLogoCenterArea.setLayout(new BorderLayout());

        jPanel_ConvertedLogoCenterArea.setMinimumSize(new Dimension(100, 100));
        jPanel_ConvertedLogoCenterArea.setPreferredSize(new Dimension(100, 100));
        jLabel_ConvertedLogo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jScrollPane_ConvertedLogo.setViewportView(jLabel_ConvertedLogo);

        jPanel_ConvertedLogoCenterArea.add(jScrollPane_ConvertedLogo, BorderLayout.CENTER);

        jPanel_ConvertedLogoInfo.setLayout(new BorderLayout());

        jPanel_ConvertedLogoInfoLeftMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_ConvertedLogoInfoLeftMargin.setMinimumSize(new Dimension(4, 10));
        jPanel_ConvertedLogoInfoLeftMargin.setPreferredSize(new Dimension(4, 10));
        jPanel_ConvertedLogoInfo.add(jPanel_ConvertedLogoInfoLeftMargin, BorderLayout.WEST);

        jScrollPane_ConvertedLogoInfo.setMinimumSize(new Dimension(150, 72));
        jScrollPane_ConvertedLogoInfo.setPreferredSize(new Dimension(150, 363));
        jTree_ConvertedLogoInfo.setFont(new Font("Dialog", 0, 10));
        jTree_ConvertedLogoInfo.setRowHeight(20);
        jScrollPane_ConvertedLogoInfo.setViewportView(jTree_ConvertedLogoInfo);

        jPanel_ConvertedLogoInfo.add(jScrollPane_ConvertedLogoInfo, BorderLayout.CENTER);

        jPanel_ConvertedLogoCenterArea.add(jPanel_ConvertedLogoInfo, BorderLayout.EAST);

        jPanel_ConvertedLogoContrast.setLayout(new BorderLayout());

        jPanel_ConvertedLogoContrastUpperMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_ConvertedLogoContrastUpperMargin.setMinimumSize(new Dimension(10, 4));
        jPanel_ConvertedLogoContrastUpperMargin.setPreferredSize(new Dimension(10, 4));
        jPanel_ConvertedLogoContrast.add(jPanel_ConvertedLogoContrastUpperMargin, BorderLayout.NORTH);

        // The contrast row runs along X: Lighter caption, filler, slider, filler, Darker caption,
        // then a 90-pixel filler at the right end.
        jPanel_ConvertedLogoContrastVerticalCenterArea.setLayout(new BoxLayout(jPanel_ConvertedLogoContrastVerticalCenterArea, BoxLayout.X_AXIS));

        jLabel_ConvertedLogoContrastLighterLbl.setText("Lighter");
        jPanel_ConvertedLogoContrastVerticalCenterArea.add(jLabel_ConvertedLogoContrastLighterLbl);

        jPanel_ConvertedLogoContrastFiller.setMaximumSize(new Dimension(4, 50));
        jPanel_ConvertedLogoContrastFiller.setMinimumSize(new Dimension(4, 50));
        jPanel_ConvertedLogoContrastFiller.setPreferredSize(new Dimension(4, 50));
        jPanel_ConvertedLogoContrastVerticalCenterArea.add(jPanel_ConvertedLogoContrastFiller);

        // The range is 50 to 150 with a starting value of 100. With labels painted and a major
        // spacing of 10, the slider shows labels 50, 60 up to 150. Tick marks stay hidden because
        // painting ticks is never enabled.
        jSlider_ConvertedLogoContrast.setMajorTickSpacing(10);
        jSlider_ConvertedLogoContrast.setMaximum(150);
        jSlider_ConvertedLogoContrast.setMinimum(50);
        jSlider_ConvertedLogoContrast.setPaintLabels(true);
        jSlider_ConvertedLogoContrast.setToolTipText("Adjust this logos contrast by sliding this control.");
        jSlider_ConvertedLogoContrast.setValue(100);
        // Fires on every value change, including each step of a mouse drag and the setValue done
        // in logoSelected; adjustContrast uses getValueIsAdjusting to decide which of these to
        // apply.
        jSlider_ConvertedLogoContrast.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSlider_ConvertedLogoContrastStateChanged(evt);
            }
        });

        jPanel_ConvertedLogoContrastVerticalCenterArea.add(jSlider_ConvertedLogoContrast);

        jPanel_ConvertedLogoContrastFiller1.setMaximumSize(new Dimension(4, 50));
        jPanel_ConvertedLogoContrastFiller1.setMinimumSize(new Dimension(4, 50));
        jPanel_ConvertedLogoContrastFiller1.setPreferredSize(new Dimension(4, 50));
        jPanel_ConvertedLogoContrastVerticalCenterArea.add(jPanel_ConvertedLogoContrastFiller1);

        jLabel_ConvertedLogoContrastDarkerLbl.setText("Darker");
        jPanel_ConvertedLogoContrastVerticalCenterArea.add(jLabel_ConvertedLogoContrastDarkerLbl);

        jPanel_ConvertedLogoContrastFiller2.setMaximumSize(new Dimension(90, 32767));
        jPanel_ConvertedLogoContrastFiller2.setMinimumSize(new Dimension(90, 10));
        jPanel_ConvertedLogoContrastFiller2.setPreferredSize(new Dimension(90, 10));
        jPanel_ConvertedLogoContrastVerticalCenterArea.add(jPanel_ConvertedLogoContrastFiller2);

        jPanel_ConvertedLogoContrast.add(jPanel_ConvertedLogoContrastVerticalCenterArea, BorderLayout.CENTER);

        jPanel_ConvertedLogoCenterArea.add(jPanel_ConvertedLogoContrast, BorderLayout.SOUTH);

        jPanel_ConvertedLogo.add(jPanel_ConvertedLogoCenterArea, BorderLayout.CENTER);

        jPanel_ConvertedLogoLowerMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_ConvertedLogoLowerMargin.setMinimumSize(new Dimension(10, 4));
        jPanel_ConvertedLogoLowerMargin.setPreferredSize(new Dimension(10, 4));
        jPanel_ConvertedLogo.add(jPanel_ConvertedLogoLowerMargin, BorderLayout.SOUTH);

        // Switching tabs needs no handler, because logoSelected updates both tabs' contents
        // together.
        jTabbedPane_ImagePhases.addTab("Converted Logo", jPanel_ConvertedLogo);

        jPanel_ImageDisplayStrut.add(jTabbedPane_ImagePhases, BorderLayout.CENTER);

        jPanel_WorkspaceStrut.add(jPanel_ImageDisplayStrut, BorderLayout.CENTER);

        // The workspace is the upper row of the frame strut; the control bar is added as the
        // second row at the end of this method.
        jPanel_FrameStrut.add(jPanel_WorkspaceStrut);

        jPanel_ControlBarStrut.setLayout(new BorderLayout());

        jPanel_ImageControlBarStrut.setLayout(new BorderLayout());

        // The image control bar, with Add, Remove, Move Up and Move Down, has a preferred width of
        // 200, lining up under the logo set column.
        jPanel_ImageControlBarStrut.setMinimumSize(new Dimension(200, 100));
        jPanel_ImageControlBarStrut.setPreferredSize(new Dimension(200, 100));
        jPanel_ImageControlBarStrutLeftMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_ImageControlBarStrutLeftMargin.setMinimumSize(new Dimension(4, 100));
        jPanel_ImageControlBarStrutLeftMargin.setPreferredSize(new Dimension(4, 100));
        jPanel_ImageControlBarStrut.add(jPanel_ImageControlBarStrutLeftMargin, BorderLayout.WEST);

        jPanel_ImageControlBarStrutRightMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_ImageControlBarStrutRightMargin.setMinimumSize(new Dimension(4, 100));
        jPanel_ImageControlBarStrutRightMargin.setPreferredSize(new Dimension(4, 100));
        jPanel_ImageControlBarStrut.add(jPanel_ImageControlBarStrutRightMargin, BorderLayout.EAST);

        jPanel_ImageControlBarStrutUpperMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_ImageControlBarStrutUpperMargin.setMinimumSize(new Dimension(80, 4));
        jPanel_ImageControlBarStrutUpperMargin.setPreferredSize(new Dimension(80, 4));
        jPanel_ImageControlBarStrut.add(jPanel_ImageControlBarStrutUpperMargin, BorderLayout.NORTH);

        jPanel_ImageControlBarStrutCenterArea.setLayout(new BorderLayout());

        jPanel_ImageControlBarStrutCenterArea.setMinimumSize(new Dimension(192, 92));
        jPanel_ImageControlBarStrutCenterArea.setPreferredSize(new Dimension(192, 92));
        // Add is stacked over Remove, each 92 by 46, filling the 92-pixel-tall center area between
        // the two Move buttons.
        jPanel_AddRemovePair.setLayout(new BoxLayout(jPanel_AddRemovePair, BoxLayout.Y_AXIS));

        jPanel_AddRemovePair.setMinimumSize(new Dimension(92, 92));
        jPanel_AddRemovePair.setPreferredSize(new Dimension(92, 92));
        jButton_AddLogo.setText("Add");
        jButton_AddLogo.setToolTipText("Click here to add a logo.");
        jButton_AddLogo.setMaximumSize(new Dimension(32767, 32767));
        jButton_AddLogo.setMinimumSize(new Dimension(92, 46));
        jButton_AddLogo.setPreferredSize(new Dimension(92, 46));
        // Each button listener forwards to a handler that ignores the event object and calls the
        // matching action method.
        jButton_AddLogo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_AddLogoActionPerformed(evt);
            }
        });

        jPanel_AddRemovePair.add(jButton_AddLogo);

        jButton_RemoveLogo.setText("Remove");
        jButton_RemoveLogo.setToolTipText("Click here to delete the selected logo.");
        jButton_RemoveLogo.setMaximumSize(new Dimension(32767, 32767));
        jButton_RemoveLogo.setMinimumSize(new Dimension(92, 46));
        jButton_RemoveLogo.setPreferredSize(new Dimension(92, 46));
        jButton_RemoveLogo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_RemoveLogoActionPerformed(evt);
            }
        });

        jPanel_AddRemovePair.add(jButton_RemoveLogo);

        jPanel_ImageControlBarStrutCenterArea.add(jPanel_AddRemovePair, BorderLayout.CENTER);

        // HTML text with an empty paragraph puts Move and Up on separate lines; zero margins leave
        // the full 50-pixel width for the text.
        jButton_MoveLogoUp.setText("<html><p align=\"center\">Move</p><p align=\"center\"></p><p align=\"center\">Up</p></html>");
        jButton_MoveLogoUp.setToolTipText("Move the selected logo up in the queue.");
        jButton_MoveLogoUp.setMargin(new Insets(0, 0, 0, 0));
        jButton_MoveLogoUp.setMaximumSize(new Dimension(32767, 32767));
        jButton_MoveLogoUp.setMinimumSize(new Dimension(50, 92));
        jButton_MoveLogoUp.setPreferredSize(new Dimension(50, 92));
        jButton_MoveLogoUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_MoveLogoUpActionPerformed(evt);
            }
        });

        // Move Up sits to the left of the Add/Remove pair and Move Down to the right.
        jPanel_ImageControlBarStrutCenterArea.add(jButton_MoveLogoUp, BorderLayout.WEST);

        jButton_MoveLogoDown.setText("<html><p align=\"center\">Move</p><p align=\"center\"></p><p align=\"center\">Down</p></html>");
        jButton_MoveLogoDown.setToolTipText("Move the selected logo down in the queue.");
        jButton_MoveLogoDown.setMargin(new Insets(0, 0, 0, 0));
        jButton_MoveLogoDown.setMaximumSize(new Dimension(32767, 32767));
        jButton_MoveLogoDown.setMinimumSize(new Dimension(50, 92));
        jButton_MoveLogoDown.setPreferredSize(new Dimension(50, 92));
        jButton_MoveLogoDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_MoveLogoDownActionPerformed(evt);
            }
        });

        jPanel_ImageControlBarStrutCenterArea.add(jButton_MoveLogoDown, BorderLayout.EAST);

        jPanel_ImageControlBarStrut.add(jPanel_ImageControlBarStrutCenterArea, BorderLayout.CENTER);

        jPanel_ImageControlBarStrutLowerMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_ImageControlBarStrutLowerMargin.setMinimumSize(new Dimension(80, 4));
        jPanel_ImageControlBarStrutLowerMargin.setPreferredSize(new Dimension(80, 4));
        jPanel_ImageControlBarStrut.add(jPanel_ImageControlBarStrutLowerMargin, BorderLayout.SOUTH);

        // The image controls go on WEST under the logo set column, and the printer controls fill
        // CENTER.
        jPanel_ControlBarStrut.add(jPanel_ImageControlBarStrut, BorderLayout.WEST);

        jPanel_PrinterControlBarStrut.setLayout(new BorderLayout());

        jPanel_PrinterControlBarStrut.setMinimumSize(new Dimension(600, 100));
        jPanel_PrinterControlBarStrut.setPreferredSize(new Dimension(600, 100));
        jPanel_PrinterControlBarLeftMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_PrinterControlBarLeftMargin.setMinimumSize(new Dimension(4, 10));
        jPanel_PrinterControlBarLeftMargin.setPreferredSize(new Dimension(4, 10));
        jPanel_PrinterControlBarStrut.add(jPanel_PrinterControlBarLeftMargin, BorderLayout.WEST);

        jPanel_PrinterControlBarRightMargin.setMaximumSize(new Dimension(4, 32767));
        jPanel_PrinterControlBarRightMargin.setMinimumSize(new Dimension(4, 10));
        jPanel_PrinterControlBarRightMargin.setPreferredSize(new Dimension(4, 10));
        jPanel_PrinterControlBarStrut.add(jPanel_PrinterControlBarRightMargin, BorderLayout.EAST);

        jPanel_PrinterControlBarUpperMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_PrinterControlBarUpperMargin.setMinimumSize(new Dimension(10, 4));
        jPanel_PrinterControlBarUpperMargin.setPreferredSize(new Dimension(10, 4));
        jPanel_PrinterControlBarStrut.add(jPanel_PrinterControlBarUpperMargin, BorderLayout.NORTH);

        // The printer area runs along X: the model selector stacked over the capacity bar, a
        // 4-pixel filler, then the Store button.
        jPanel_PrinterControlBarCenterArea.setLayout(new BoxLayout(jPanel_PrinterControlBarCenterArea, BoxLayout.X_AXIS));

        jPanel_PrinterControlBarCenterArea.setMinimumSize(new Dimension(100, 80));
        jPanel_PrinterControlBarCenterArea.setPreferredSize(new Dimension(100, 80));
        jPanel_PrinterSelectAndInfo.setLayout(new BoxLayout(jPanel_PrinterSelectAndInfo, BoxLayout.Y_AXIS));

        jPanel_PrinterSelectAndInfo.add(jPanel_PrinterAndInfoFiller1);

        jPanel_PrinterSelect.setLayout(new BoxLayout(jPanel_PrinterSelect, BoxLayout.X_AXIS));

        jLabel_Printer.setText("Printer");
        jLabel_Printer.setMaximumSize(new Dimension(32767, 20));
        jLabel_Printer.setMinimumSize(new Dimension(39, 20));
        jLabel_Printer.setPreferredSize(new Dimension(39, 20));
        jPanel_PrinterSelect.add(jLabel_Printer);

        jComboBox_Printer.setToolTipText("Choose your printer model.");
        jComboBox_Printer.setMaximumSize(new Dimension(32767, 23));
        jComboBox_Printer.setMinimumSize(new Dimension(100, 23));
        jComboBox_Printer.setPreferredSize(new Dimension(100, 23));
        // JComboBox reports a change as a DESELECTED event for the old item and a SELECTED event
        // for the new one. The handler ignores the event type, so printerSelected runs twice per
        // change, computing the same result each time.
        jComboBox_Printer.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBox_PrinterItemStateChanged(evt);
            }
        });

        jPanel_PrinterSelect.add(jComboBox_Printer);

        jPanel_PrinterSelectAndInfo.add(jPanel_PrinterSelect);

        jPanel_PrinterAndInfoFiller2.setMinimumSize(new Dimension(10, 6));
        jPanel_PrinterAndInfoFiller2.setPreferredSize(new Dimension(10, 6));
        jPanel_PrinterSelectAndInfo.add(jPanel_PrinterAndInfoFiller2);

        jPanel_PrinterInfo.setLayout(new BoxLayout(jPanel_PrinterInfo, BoxLayout.X_AXIS));

        // Value and text are placeholders. The item listener fired when the first printer is
        // added, and the constructor's own call to updateRemainingLogoSpace, overwrite both before
        // the panel can be shown.
        jProgressBar_RemainingLogoSpace.setValue(100);
        jProgressBar_RemainingLogoSpace.setDoubleBuffered(true);
        jProgressBar_RemainingLogoSpace.setMaximumSize(new Dimension(32767, 25));
        jProgressBar_RemainingLogoSpace.setMinimumSize(new Dimension(10, 25));
        jProgressBar_RemainingLogoSpace.setPreferredSize(new Dimension(148, 25));
        jProgressBar_RemainingLogoSpace.setString("12 sq. cm (4 sq. in) remaining logo space");
        // Painting the string makes the bar show the text from updateRemainingLogoSpace instead of
        // a bare percentage.
        jProgressBar_RemainingLogoSpace.setStringPainted(true);
        jPanel_PrinterInfo.add(jProgressBar_RemainingLogoSpace);

        jPanel_PrinterSelectAndInfo.add(jPanel_PrinterInfo);

        jPanel_PrinterControlBarCenterArea.add(jPanel_PrinterSelectAndInfo);

        jPanel_ControlBarFiller.setMaximumSize(new Dimension(4, 32767));
        jPanel_ControlBarFiller.setMinimumSize(new Dimension(4, 10));
        jPanel_ControlBarFiller.setPreferredSize(new Dimension(4, 10));
        jPanel_PrinterControlBarCenterArea.add(jPanel_ControlBarFiller);

        jPanel_Transmit.setLayout(new BoxLayout(jPanel_Transmit, BoxLayout.X_AXIS));

        jButton_StoreLogos.setText("<html><p align=\"center\">Store</p><p></p><p align=\"center\">Logos</p></html>");
        jButton_StoreLogos.setToolTipText("Click here to store all logos into your printer.");
        // The Store button's width is capped at 103 while its height can stretch with the bar.
        jButton_StoreLogos.setMaximumSize(new Dimension(103, 32767));
        jButton_StoreLogos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_StoreLogosActionPerformed(evt);
            }
        });

        jPanel_Transmit.add(jButton_StoreLogos);

        jPanel_PrinterControlBarCenterArea.add(jPanel_Transmit);

        jPanel_PrinterControlBarStrut.add(jPanel_PrinterControlBarCenterArea, BorderLayout.CENTER);

        jPanel_PrinterControlBarLowerMargin.setMaximumSize(new Dimension(32767, 4));
        jPanel_PrinterControlBarLowerMargin.setMinimumSize(new Dimension(10, 4));
        jPanel_PrinterControlBarLowerMargin.setPreferredSize(new Dimension(10, 4));
        jPanel_PrinterControlBarStrut.add(jPanel_PrinterControlBarLowerMargin, BorderLayout.SOUTH);

        jPanel_ControlBarStrut.add(jPanel_PrinterControlBarStrut, BorderLayout.CENTER);

        jPanel_FrameStrut.add(jPanel_ControlBarStrut);

        // The assembled frame strut becomes this panel's only child.
        add(jPanel_FrameStrut);

    }

    /**
     * Only the combo's current selection matters; the event's type and item are not read.
     */
    private void jComboBox_PrinterItemStateChanged(java.awt.event.ItemEvent evt) {
        printerSelected();
    }

    private void jButton_AddLogoActionPerformed(java.awt.event.ActionEvent evt) {
        addLogo();
    }

    private void jButton_RemoveLogoActionPerformed(java.awt.event.ActionEvent evt) {
        removeLogo();
    }

    private void jButton_MoveLogoDownActionPerformed(java.awt.event.ActionEvent evt) {
        moveLogoDown();
    }

    private void jButton_MoveLogoUpActionPerformed(java.awt.event.ActionEvent evt) {
        moveLogoUp();
    }

    /**
     * Called for every slider change; whether the change is applied is decided inside
     * adjustContrast.
     */
    private void jSlider_ConvertedLogoContrastStateChanged(javax.swing.event.ChangeEvent evt) {
        adjustContrast();
    }

    /**
     * Reached on any selection change of jTree_LogoSet, including those made in code after each
     * tree rebuild.
     */
    private void jTree_LogoSetValueChanged(javax.swing.event.TreeSelectionEvent evt) {
        logoSelected();
    }

    private void jButton_StoreLogosActionPerformed(java.awt.event.ActionEvent evt) {
        storeLogos();
    }

    /**
     * Called when the selection of the printer combo box changes.
     * In response, it calls updateRemainingLogoSpace so the progress bar and
     * remaining space text is updated to reflect the new remaining space,
     * and refreshes the display of the selected logo.
     */
    private void printerSelected() {
        // Refreshes the capacity readout first, then calls logoSelected so the selected logo's %
        // of capacity line is rebuilt against the new model's capacity. With no logo selected,
        // logoSelected returns at once.
        updateRemainingLogoSpace();
        logoSelected();
    }

    /**
     * Truncates given float to thousandths precision.
     */
    private static float formatFloat(float value) {
        // Truncates toward zero rather than rounding. For 2.71875: times 1000 gives 2718.75, the
        // remainder 0.75 is taken off to leave 2718, and dividing back gives 2.718. For -2.71875
        // the remainder is -0.75, so the result is -2.718.
        value *= 1000;
        value -= value%1;
        value = value/1000;
        return value;
    }

    /**
     * Method called when the Remove button is clicked.
     * The selected logo is removed from the logoSet and all GUI components are updated to reflect the change.
     */
    private void removeLogo() {
        // Get the selected logo
        DefaultMutableTreeNode selectedLogoNode = (DefaultMutableTreeNode)(jTree_LogoSet.getLastSelectedPathComponent());
        // Returns when nothing is selected or when the selection is the Logo Set root, whose user
        // object is the String label rather than a Logo. Every method that acts on the selected
        // logo opens with this same guard.
        if(selectedLogoNode == null || !(selectedLogoNode.getUserObject() instanceof Logo)) {
            return;
        }
        // The Vector's remove(Object) then drops the first element equal to this Logo, and the
        // readout and tree are rebuilt from the shortened Vector.
        Logo selectedLogo = (Logo)(selectedLogoNode.getUserObject());

        // Remove the selected logo object from the logoSet Vector
        logoSet.remove(selectedLogo);

        // Update the remaining printer space read out
        updateRemainingLogoSpace();

        // Update the Logo Set Tree's Logo Set Root Node to reflect the Logos in the Logos Set Vector
        updateLogoSetView();

        // Nothing left to select once the last logo is gone
        if(logoSetRootNode.getChildCount() == 0) {
            // getLastChild throws NoSuchElementException on a childless node, so an emptied set
            // must stop here. Otherwise the selection moves to the last logo, not to a neighbour
            // of the removed one, and that selection fires the tree listener to refresh the
            // previews.
            return;
        }

        // Scroll the last logo in the set into view to guarantee a logo will be selected.
        jTree_LogoSet.scrollPathToVisible(new TreePath(logoSetRootNode.getLastChild()));

        // Set the selection so the last Logo is selected.
        jTree_LogoSet.setSelectionPath(new TreePath(logoSetRootNode.getLastChild()));
    }

    /**
     * This method is called when the user presses the Add button.
     */
    private void addLogo() {
        // Any exception in this block ends the method with no message; a failure before
        // logoSet.add leaves the set unchanged.
        try {
            // Get the file selected from the JFileChooser dialog box
            // If user pressed Cancel, then method should return (nothing is added)
            if(jFileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            // Only an approved choice reaches this point, since Cancel or closing the dialog
            // returns another value. The chosen File goes straight to the Logo constructor, and
            // anything it throws is caught below.
            File imageFileToAdd = jFileChooser.getSelectedFile();

            // Make new Logo object
            Logo logoToAdd = new Logo(imageFileToAdd);

            // Guarantee that the logo object will fit on paper
            float capacityMetricCM2 = getMetricLogoCapacity();
            // Remaining space is the model capacity minus the summed area of the logos already in
            // the set, all in square centimetres.
            float requiredMetricCM2 = getMetricRequiredArea();
            float remainingMetricCM2 = capacityMetricCM2 - requiredMetricCM2;
            // The new logo's area uses the same 0.0125f factors as getMetricRequiredArea, so both
            // sides are comparable. On TSP700: capacity 49.5, existing logos 40.0, remaining 9.5.
            // A 10.0 logo is refused, while a 9.5 logo passes because the test is strictly
            // greater.
            if(logoToAdd.getArea(0.0125f, 0.0125f) > remainingMetricCM2) {
                JOptionPane.showMessageDialog(this, "The logo you are adding requires more space than available.",
                    "Can not add logo - too big", JOptionPane.ERROR_MESSAGE);
                // A refused logo is never added, so each add leaves the set's total within the
                // capacity of the model selected at that moment.
                return;
            }

            // Put appended Logo object into Logo Set Vector collection.
            logoSet.add(logoToAdd);

            // Update the printer capacity progress bar
            updateRemainingLogoSpace();

            // Update the Logo Set Tree's Logo Set Root Node to reflect the Logos in the Logos Set Vector
            updateLogoSetView();

            // Scroll the last logo in the set into view to guarantee a logo will be selected.
            jTree_LogoSet.scrollPathToVisible(new TreePath(logoSetRootNode.getLastChild()));

            // Set the selection so the last Logo is selected.
            jTree_LogoSet.setSelectionPath(new TreePath(logoSetRootNode.getLastChild()));
        }
        catch (Exception e) {
            // The exception is swallowed: no dialog is shown.
            return;
        }
    }

    /**
     * Method called when the MoveLogoDown button is clicked.
     * The selected logo is moved down within the logoSet (Vector) and all GUI components are updated to reflect the change.
     */
    private void moveLogoDown() {
        // Get the selected logo
        DefaultMutableTreeNode selectedLogoNode = (DefaultMutableTreeNode)(jTree_LogoSet.getLastSelectedPathComponent());
        if(selectedLogoNode == null || !(selectedLogoNode.getUserObject() instanceof Logo)) {
            return;
        }
        Logo selectedLogo = (Logo)(selectedLogoNode.getUserObject());

        // Get the index of the selected logo object in logoSet and determine that objects new position if moved down.
        int currentIndex = logoSet.indexOf(selectedLogo);
        // With [a, b, c] and b selected: currentIndex 1, newIndex 2. Removing b gives [a, c], and
        // inserting at 2 appends it, giving [a, c, b]. indexOf finds the first element equal to
        // the Logo.
        int newIndex = currentIndex + 1;

        // If logo was at the end of the list and it can not be moved further down, then just return.
        if(currentIndex == (logoSet.size() - 1)) {
            // The last logo cannot go lower. Returning also keeps insertElementAt from being given
            // an index past the end of the shortened Vector. After the rebuild the old nodes are
            // gone, so the new selection is found by getChildAt(newIndex), which lines up with
            // logoSet because updateLogoSetView adds children in Vector order.
            return;
        }

        // Move the selected logo object down within the logoSet Vector

        // Remove it from its current position
        logoSet.remove(selectedLogo);
        // Insert it into new lower position.
        logoSet.insertElementAt(selectedLogo, newIndex);

        // Update the Logo Set Tree's Logo Set Root Node to reflect the Logos in the Logos Set Vector
        updateLogoSetView();

        // Scroll the logo that has been moved down into view to guarantee a logo will be selected.
        jTree_LogoSet.scrollPathToVisible(new TreePath(logoSetRootNode.getChildAt(newIndex)));

        // Set the selection so the logo that has been moved down is selected.
        jTree_LogoSet.setSelectionPath(new TreePath(logoSetRootNode.getChildAt(newIndex)));
    }

    /**
     * Method called when the MoveLogoUp button is clicked. 
     * The selected logo is moved up within the logoSet (Vector) and all GUI components are updated to reflect the change.
     */
    private void moveLogoUp() {
        // Get the selected logo
        DefaultMutableTreeNode selectedLogoNode = (DefaultMutableTreeNode)(jTree_LogoSet.getLastSelectedPathComponent());
        if(selectedLogoNode == null || !(selectedLogoNode.getUserObject() instanceof Logo)) {
            return;
        }
        Logo selectedLogo = (Logo)(selectedLogoNode.getUserObject());

        // Get the index of the selected logo object in logoSet and determine that objects new position if moved up.
        int currentIndex = logoSet.indexOf(selectedLogo);
        // With [a, b, c] and c selected: currentIndex 2, newIndex 1. Removing c gives [a, b], and
        // inserting at 1 gives [a, c, b].
        int newIndex = currentIndex - 1;

        // If logo was at the front of the list and it can not be moved up, then just return
        if(currentIndex == 0) {
            // The first logo cannot move up; returning also keeps insertElementAt from being given
            // index -1. The selection below goes through the tree's selection model, which has the
            // same effect as jTree_LogoSet.setSelectionPath in the other methods.
            return;
        }

        // Move the selected logo object up within the logoSet Vector

        // Remove it from its current position
        logoSet.remove(selectedLogo);
        // Insert it into new higher position.
        logoSet.insertElementAt(selectedLogo, newIndex);

        // Update the Logo Set Tree's Logo Set Root Node to reflect the Logos in the Logos Set Vector
        updateLogoSetView();

        // Scroll the logo that has been moved up into view to guarantee a logo will be selected.
        jTree_LogoSet.scrollPathToVisible(new TreePath(logoSetRootNode.getChildAt(newIndex)));

        // Set the selection so the logo that has been moved up is selected.
        jTree_LogoSet.getSelectionModel().setSelectionPath(new TreePath(logoSetRootNode.getChildAt(newIndex)));
    }

    /** 
     * Rebuilds the Logo Set tree from the logoSet Vector.
     */
    private void updateLogoSetView() {
        // Reinitialize
        logoSetRootNode.removeAllChildren();

        // Children are added in Vector order, so child i always holds logoSet element i. Each
        // rebuild makes new node objects around the same Logo instances.
        for(int i = 0; i < logoSet.size(); i++) {
            logoSetRootNode.add(new DefaultMutableTreeNode(logoSet.elementAt(i)));
        }

        // reload tells jTree_LogoSet the whole structure changed so it redraws from the new
        // children; callers then set a fresh selection on one of them.
        logoSetTreeModel.reload();
    }

    /** 
     * Shows the images, data and contrast of the logo selected in the Logo Set tree.
     */
    private void logoSelected() {
        // Get the selected logo object under Logo Set root node
        DefaultMutableTreeNode selectedLogoNode = (DefaultMutableTreeNode)(jTree_LogoSet.getLastSelectedPathComponent());
        if(selectedLogoNode == null || !(selectedLogoNode.getUserObject() instanceof Logo)) {
            return;
        }
        Logo selectedLogo = (Logo)(selectedLogoNode.getUserObject());

        // Update Logo Data tree to show data for selected logo.
        displayLogoStatistics();

        // Update Image Phases Views
        jLabel_OriginalImage.setIcon(new ImageIcon(selectedLogo.getOriginalLogo()));
        // Both image icons and the path text are replaced together, so the two tabs always
        // describe the same logo.
        jLabel_ConvertedLogo.setIcon(new ImageIcon(selectedLogo.getConvertedLogo()));
        // After this the slider moves to the logo's stored contrast. If that differs from the
        // slider's current value, the change listener runs adjustContrast, which reads the tree
        // selection (already this logo) and reapplies the same contrast, regenerating its
        // converted image. An equal value fires no change.
        jLabel_OriginalImageFilePath.setText(selectedLogo.getFilePath());

        // Update Contrast Adjust Widget
        jSlider_ConvertedLogoContrast.setValue(selectedLogo.getContrast());        
    }

    /**
     * This method is called each time the selected logo is changed.
     * The logo data tree is repopulated with the current logo data.
     */
    private void displayLogoStatistics() {
        // Get the selected Logo object.
        DefaultMutableTreeNode selectedLogoNode = (DefaultMutableTreeNode)(jTree_LogoSet.getLastSelectedPathComponent());
        // Finds the Logo from the current selection itself, with the same guard as logoSelected.
        if(selectedLogoNode == null || !(selectedLogoNode.getUserObject() instanceof Logo)) {
            return;
        }
        Logo selectedLogo = (Logo)(selectedLogoNode.getUserObject());

        // Clear out what is in tree
        logoDataRootNode.removeAllChildren();

        // Fill tree with new logo data statistics
        DefaultMutableTreeNode logoNumberBranch = new DefaultMutableTreeNode("Logo Number");
        logoDataRootNode.add(logoNumberBranch);
        // Logo Number is 1-based, so the first Vector element shows as 1. The leaf is a bare
        // integer string, so the renderer's isNumberLeaf gives it the number icon.
        DefaultMutableTreeNode logoNumber = new DefaultMutableTreeNode(new Integer(logoSet.indexOf(selectedLogo)+1).toString());
        logoNumberBranch.add(logoNumber);

        // The metric labels end in cm wide, cm tall and sq. cm. The renderer searches for those
        // words, so rewording a label changes its icon.
        DefaultMutableTreeNode logoSizeMetricBranch = new DefaultMutableTreeNode("Metric Size");
        logoDataRootNode.add(logoSizeMetricBranch);
        // Width, height and area use the 0.0125f factor that the capacity code also uses for
        // square centimetres; formatFloat then cuts each to three decimals.
        DefaultMutableTreeNode logoWidthMetric = new DefaultMutableTreeNode(new Float(formatFloat(selectedLogo.getWidth(0.0125f))).toString() + " cm wide");
        logoSizeMetricBranch.add(logoWidthMetric);
        DefaultMutableTreeNode logoHeightMetric = new DefaultMutableTreeNode(new Float(formatFloat(selectedLogo.getHeight(0.0125f))).toString() + " cm tall");
        logoSizeMetricBranch.add(logoHeightMetric);
        DefaultMutableTreeNode logoAreaMetric = new DefaultMutableTreeNode(new Float(formatFloat(selectedLogo.getArea(0.0125f, 0.0125f))).toString() + " sq. cm");
        logoSizeMetricBranch.add(logoAreaMetric);

        DefaultMutableTreeNode logoSizeEnglishBranch = new DefaultMutableTreeNode("English Size");
        logoDataRootNode.add(logoSizeEnglishBranch);
        // The English branch uses the 0.0049261083f factor with in. labels. Only the factor and
        // unit differ from the metric branch, and the labels keep the key words the renderer looks
        // for.
        DefaultMutableTreeNode logoWidthEnglish = new DefaultMutableTreeNode(new Float(formatFloat(selectedLogo.getWidth(0.0049261083f))).toString() + " in. wide");
        logoSizeEnglishBranch.add(logoWidthEnglish);
        DefaultMutableTreeNode logoHeightEnglish = new DefaultMutableTreeNode(new Float(formatFloat(selectedLogo.getHeight(0.0049261083f))).toString() + " in. tall");
        logoSizeEnglishBranch.add(logoHeightEnglish);
        DefaultMutableTreeNode logoAreaEnglish = new DefaultMutableTreeNode(new Float(formatFloat(selectedLogo.getArea(0.0049261083f, 0.0049261083f))).toString() + " sq. in.");
        logoSizeEnglishBranch.add(logoAreaEnglish);

        DefaultMutableTreeNode memoryReqBranch = new DefaultMutableTreeNode("Memory Req.");
        logoDataRootNode.add(memoryReqBranch);
        // The percentage is metric area divided by the current model's capacity, times 100: 12.8 /
        // 51.2 * 100 = 25.0 on TSP600. It depends on the selected printer, which is why
        // printerSelected rebuilds this tree.
        DefaultMutableTreeNode percentOfCapacity = new DefaultMutableTreeNode(new Float(formatFloat(selectedLogo.getArea(0.0125f, 0.0125f) / getMetricLogoCapacity() * 100.0f)).toString() + " % of capacity");
        memoryReqBranch.add(percentOfCapacity);

        // Update Tree Pane to reflect new data
        logoDataTreeModel.reload();
        // reload drops the trees' expansion state, so both views are expanded again after it. Each
        // JTree keeps its own expansion even though they share the model, so both need the call.
        expandTree(jTree_OriginalImageInfo);
        expandTree(jTree_ConvertedLogoInfo);
    }

    /**
     * Expand all tree nodes.
     */
    private void expandTree(JTree tree) {
        // Row 0 is the root's path while the root is visible, which is JTree's default; expansion
        // starts there and recurses through the model.
        expandTreePath(tree, tree.getPathForRow(0) );
    }

    /**
     * Expand a single tree path.
    */
    private void expandTreePath(JTree tree, TreePath path ) {
        // Traverse children
        tree.expandPath( path );

        // Walks the model's children, not the visible rows, so collapsed descendants are reached
        // too. JTree.expandPath on a leaf path has no effect, so recursion just ends at the
        // leaves.
        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        Enumeration children = curNode.children();

        while (children.hasMoreElements())
        {
          DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)children.nextElement();

          // The Logo Data tree is root, branch, value, three levels deep, so the recursion stays
          // shallow.
          TreePath newPath = path.pathByAddingChild( childNode );

          expandTreePath(tree, newPath );
        }
    }

    /** 
     * This method is called when the contrast slider knob is moved, either via command keys
     * or by use of the mouse.
     *
     * It adjusts the contrast on the selected logo and repaints the converted logo.
     */
    private void adjustContrast() {
        // Get the selected Logo object.
        DefaultMutableTreeNode selectedLogoNode = (DefaultMutableTreeNode)(jTree_LogoSet.getLastSelectedPathComponent());
        if(selectedLogoNode == null || !(selectedLogoNode.getUserObject() instanceof Logo)) {
            return;
        }
        Logo selectedLogo = (Logo)(selectedLogoNode.getUserObject());

        // Adjust contrast
        if(!jSlider_ConvertedLogoContrast.getValueIsAdjusting()) {
            // Drag steps report getValueIsAdjusting as true and are skipped, so the contrast is
            // applied once the knob is released. Programmatic setValue calls never set the
            // adjusting flag, so they apply at once.
            try {
                // setContrast runs first so that getConvertedLogo returns the image for the new
                // value. An exception skips the icon update, leaving the previous converted logo
                // displayed.
                selectedLogo.setContrast(jSlider_ConvertedLogoContrast.getValue());
                jLabel_ConvertedLogo.setIcon(new ImageIcon(selectedLogo.getConvertedLogo()));
            }
            catch(Exception e) {
                // Ignored; the previous converted logo stays displayed.
            }
        }
    }

    /**
     * Method returns the printers logo capacity in metric (cm) squared.
     * This value is obtained based on the value that is currently selected in the printer model combo box.
     */
    private float getMetricLogoCapacity() {
        // Maps the selected model name to a capacity in square centimetres. The combo has a
        // selection from the moment its first item is added, so the cast and equals see a real
        // String.
        String printer = (String)jComboBox_Printer.getSelectedItem();
        if(printer.equals("TSP600")) {
            return (float)51.2;
        } else if(printer.equals("TSP700")) {
            return (float)49.5;
        } else if(printer.equals("TSP800")) {
            return (float)70.1;
        } else if(printer.equals("TUP900")) {
            return (float)67.1;
        }
        // Only a name outside the four listed reaches this. With a 0 capacity, the float divisions
        // by it in displayLogoStatistics and updateRemainingLogoSpace give Infinity or NaN instead
        // of throwing.
        return (float)0;
    }


    /**
     * Method returns the total area in metric (cm) squared of all logos in the logo set.
     */
    private float getMetricRequiredArea() {
        // Sums each logo's area with the same 0.0125f factors as addLogo's check, so both sides of
        // the capacity comparison share a unit; an empty set gives 0.
        float requiredMetricCM2 = 0;
        for(int i = 0; i < logoSet.size(); i++) {
            // The cast holds because the methods here only ever insert Logo objects into logoSet.
            Logo logo = (Logo)logoSet.elementAt(i);
            requiredMetricCM2 += logo.getArea(0.0125f, 0.0125f);
        }
        return requiredMetricCM2;
    }

    /**
     * Method gets called when logo is added, removed, or printer selection changes.
     * This is an indication that the remaining logo space may need to be updated.
     * This method updates the remaining logo capacity progress bar with the remaining
     * printable logo space. The printer model is taken into account when performing
     * the logo capacity calculation.
     */
    private void updateRemainingLogoSpace() {
        float capacityMetricCM2 = getMetricLogoCapacity();
        // .155 converts square centimetres to square inches, since 1 sq. cm is about 0.155 sq. in.
        float capacityEnglishIn2 = capacityMetricCM2 * .155f;

        float requiredMetricCM2 = getMetricRequiredArea();
        float requiredEnglishIn2 = requiredMetricCM2 * .155f;

        // Remaining space can go negative after a smaller-capacity model is chosen, because
        // changing the model recomputes this readout but leaves logoSet untouched.
        float remainingMetricCM2 = capacityMetricCM2 - requiredMetricCM2;
        float remainingEnglishIn2 = capacityEnglishIn2 - requiredEnglishIn2;

        // On TSP700 with 12.5 sq. cm in use, the remaining metric space is 49.5 - 12.5 = 37.0, so
        // the text starts 37.0 sq. cm. The inch figures come from the separately converted
        // capacity and required values.
        String display = new Float(formatFloat(remainingMetricCM2)).toString() + " sq. cm (" + 
                         new Float(formatFloat(remainingEnglishIn2)).toString() + " sq. in) remaining logo space";
        jProgressBar_RemainingLogoSpace.setString(display);
        // The value is the remaining share as a whole percent, truncated by the int cast:
        // (int)(37.0 / 49.5 * 100) = 74. A negative result shows an empty bar, because the
        // progress bar's model clamps values to its 0 minimum.
        jProgressBar_RemainingLogoSpace.setValue((int)(remainingMetricCM2 / capacityMetricCM2 * 100));
    }

    /**
     * Method called when user presses "Store Logos" button.
     * It stores each logo into the printer's memory.
     */
    private void storeLogos() {
        String printer = (String)jComboBox_Printer.getSelectedItem();
        // 576 is the fallback when no name matches. TSP600 and TSP700 use 576, TSP800 and TUP900
        // use 832, and the result is passed to LogoStoreWorker as printableWidth.
        int printableWidth = 576;
        if(printer.equals("TSP600")) {
            printableWidth = 576;
        } else if(printer.equals("TSP700")) {
            printableWidth = 576;
        } else if(printer.equals("TSP800")) {
            printableWidth = 832;
        } else if(printer.equals("TUP900")) {
            printableWidth = 832;
        }


        // Collect the file paths and contrasts to pass to the logo store worker
        String[] filePaths = new String[logoSet.size()];
        // The arrays are parallel and in logoSet order, so index i in both describes the same
        // logo, in tree order. An empty set gives two empty arrays, which are still passed on.
        int[] contrasts = new int[logoSet.size()];
        for(int i = 0; i < filePaths.length; i++) {
            filePaths[i] = ((Logo)(logoSet.elementAt(i))).getFilePath();
            contrasts[i] = ((Logo)(logoSet.elementAt(i))).getContrast();
        }

        try {
            // PortConfig is built from the model name, and doPortConfig(null) supplies the port
            // name and settings. Any exception from it or from LogoStoreWorker.storeLogos lands in
            // the single catch below.
            PortConfig portConfig = new PortConfig((String)jComboBox_Printer.getSelectedItem());
            PortConfigValues portConfigValues = portConfig.doPortConfig(null);
            LogoStoreWorker.storeLogos(portConfigValues.getPortName(),
                                       portConfigValues.getPortSettings(),
                                       printableWidth,
                                       filePaths,
                                       contrasts);
        }
        catch (Exception e){
            // With a null parent the dialog has no owner component, unlike addLogo's dialog, which
            // is parented to this panel.
            JOptionPane.showMessageDialog(null,
                "<html><p>There was a problem storing your logos.</p>" +
                "<p></p><p>Check your printer and try again.</p></html>",
                "Error - Could not store logos.", JOptionPane.ERROR_MESSAGE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                 Inner class and interface definitions                 //
    ///////////////////////////////////////////////////////////////////////////
    
    /** 
     * This is a cell renderer for use within JTree objects.
     * This custom renderer displays the leaves with icons.
     * Icons acts as labels.
     */
    public class LogoDataTreeRenderer extends DefaultTreeCellRenderer {
        /**
         * Each icon loads through the class loader from the package's images folder. The
         * constructor makes one renderer per info tree, so each tree gets its own copies.
         */
        ImageIcon height = new ImageIcon(getClass().getClassLoader().getResource("com/starmicronics/utility/LogoStoreUtility/images/height.gif"));
        ImageIcon width = new ImageIcon(getClass().getClassLoader().getResource("com/starmicronics/utility/LogoStoreUtility/images/width.gif"));
        ImageIcon area = new ImageIcon(getClass().getClassLoader().getResource("com/starmicronics/utility/LogoStoreUtility/images/area.gif"));
        ImageIcon percent = new ImageIcon(getClass().getClassLoader().getResource("com/starmicronics/utility/LogoStoreUtility/images/percent.gif"));
        ImageIcon number = new ImageIcon(getClass().getClassLoader().getResource("com/starmicronics/utility/LogoStoreUtility/images/number.gif"));
        
        public Component getTreeCellRendererComponent(
                            JTree tree,
                            Object value,
                            boolean sel,
                            boolean expanded,
                            boolean leaf,
                            int row,
                            boolean hasFocus) {

            // super first sets the text, colours and default icon; the chain below only swaps the
            // icon for leaves whose text matches.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // Checks run in this order and the first match wins: tall, wide, sq., %, then a bare
            // integer. A leaf such as 3.141 cm wide gets the width icon. Root and branch rows keep
            // their default icons because leaf is false for them; an empty root counts as a leaf
            // but matches nothing.
            if (leaf && isHeightLeaf(value)) {
                setIcon(height);
            } else if (leaf && isWidthLeaf(value)) {
                setIcon(width);
            } else if (leaf && isAreaLeaf(value)) {
                setIcon(area);
            } else if (leaf && isPercentLeaf(value)) {
                setIcon(percent);
            } else if (leaf && isNumberLeaf(value)) {
                setIcon(number);
            }

            // The same renderer component is returned for every cell, configured for the cell just
            // asked for.
            return this;
        }

        private boolean isHeightLeaf(Object value) {
            // The cast to String holds for every node displayLogoStatistics creates, including the
            // root and branch labels.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            String label = (String)(node.getUserObject());
            label = label.toLowerCase();
            
            // Case-insensitive substring test after toLowerCase; matches the cm tall and in. tall
            // leaves.
            if(label.indexOf("tall") >= 0) {
                return true;
            } else {
                return false;
            }
        }

        private boolean isWidthLeaf(Object value) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            String label = (String)(node.getUserObject());
            label = label.toLowerCase();

            // Matches the cm wide and in. wide leaves.
            if(label.indexOf("wide") >= 0) {
                return true;
            } else {
                return false;
            }
        }

        private boolean isAreaLeaf(Object value) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            String label = (String)(node.getUserObject());
            label = label.toLowerCase();

            // Matches the sq. cm and sq. in. area leaves.
            if(label.indexOf("sq.") >= 0) {
                return true;
            } else {
                return false;
            }
        }

        private boolean isPercentLeaf(Object value) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            String label = (String)(node.getUserObject());
            label = label.toLowerCase();

            // Matches the % of capacity leaf.
            if(label.indexOf("%") >= 0) {
                return true;
            } else {
                return false;
            }
        }

        private boolean isNumberLeaf(Object value) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            String label = (String)(node.getUserObject());
            
            try {
                // Round-trip check: parsing and printing back must give the same text. 12 passes.
                // 007 parses to 7, which prints as 7, so it fails. 1.5 or any word throws
                // NumberFormatException and returns false.
                int number = Integer.parseInt(label);
                String numberRep = new Integer(number).toString();
                if(label.equals(numberRep) == false) {
                    return false;
                } else {
                    return true;
                }
            }
            catch (Exception e) {
                return false;
            }
        }
    }

    /**
     *  ImageFilter class is used to filter the displayed files in the JFileChooser.
     *  It filters out non-image files.
     */
     public class ImageFilter extends FileFilter {
        // Image file types accepted by this filter.
        public final static String jpeg = "jpeg";
        /**
         * getExtension lowercases before comparing, so these constants must stay lower case.
         */
        public final static String jpg = "jpg";
        public final static String gif = "gif";
        public final static String bmp = "bmp";
        
        // Accept all directories and all image files.
        public boolean accept(File f) {
            // Directories always pass, so the chooser can still navigate between folders.
            if (f.isDirectory()) {
                return true;
            }
    
            String extension = getExtension(f);
            // A null extension means the name has no usable extension, and the file is rejected.
            if ((extension != null)	&&	
                ((extension.equals(jpeg))	||
                 (extension.equals(jpg))	||
                 (extension.equals(gif))	||
                 (extension.equals(bmp)))) {
                return true;
            }
    
            return false;
        }
    
        // The description of this filter
        public String getDescription() {
            // This text labels the filter in the chooser's file type list.
            return "Convertable Image Files";
        }
        
        // Get extension part of file name
        private String getExtension(File f) {
            String ext = null;
            String fileName = f.getName();
            // Uses the last dot, so archive.tar.gif yields gif and Photo.JPG yields jpg. A leading
            // dot (.bmp) fails the greater-than-0 test, and a trailing dot (name.) leaves nothing
            // after it, so both return null.
            int finalDotPosition = fileName.lastIndexOf('.');
    
            if ((finalDotPosition > 0) &&
                (finalDotPosition < fileName.length() - 1)) {
                ext = fileName.substring(finalDotPosition+1).toLowerCase();
            }
            return ext;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //               GUI component definitions and declarations              //
    ///////////////////////////////////////////////////////////////////////////

    private JPanel jPanel_PrinterAndInfoFiller2;
    private JPanel jPanel_OriginalImageCenterArea;
    private JPanel jPanel_ConvertedLogoLowerMargin;
    /**
     * Its renderer and font are set at construction, and expandTree reopens its rows after every
     * refill.
     */
    private JTree jTree_OriginalImageInfo;
    /**
     * Its text and value are written only by updateRemainingLogoSpace.
     */
    private JProgressBar jProgressBar_RemainingLogoSpace;
    private JPanel jPanel_ImageControlBarStrutLowerMargin;
    private JPanel jPanel_LogoSetStrutRightMargin;
    private JPanel jPanel_PrinterSelect;
    private JPanel jPanel_OriginalImageRightMargin;
    private JPanel jPanel_ImageDisplayStrutUpperMargin;
    private JPanel jPanel_OriginalImageInfo;
    private JPanel jPanel_PrinterControlBarCenterArea;
    private JPanel jPanel_OriginalImageUpperMargin;
    private JPanel jPanel_ConvertedLogoContrastFiller1;
    private JPanel jPanel_OriginalImageFilePath;
    private JPanel jPanel_PrinterInfo;
    private JScrollPane jScrollPane_OriginalImage;
    private JLabel jLabel_Printer;
    private JPanel jPanel_LogoSetStrutLowerMargin;
    private JPanel jPanel_PrinterControlBarLowerMargin;
    private JPanel jPanel_OriginalImageInfoLeftMargin;
    private JPanel jPanel_LogoSetStrutLeftMargin;
    private JPanel jPanel_OriginalImageFilePathVerticalCenterArea;
    private JPanel jPanel_ConvertedLogoInfoLeftMargin;
    private JPanel jPanel_ImageDisplayStrutRightMargin;
    private JPanel jPanel_ImageDisplayStrut;
    private JPanel jPanel_ConvertedLogoInfo;
    private JPanel jPanel_PrinterControlBarStrut;
    private JPanel jPanel_ControlBarStrut;
    /**
     * Its icon is set in logoSelected to the selected logo's original image.
     */
    private JLabel jLabel_OriginalImage;
    private JScrollPane jScrollPane_OriginalImageFilePathSP;
    private JPanel jPanel_ImageControlBarStrutCenterArea;
    private JPanel jPanel_ControlBarFiller;
    private JPanel jPanel_ConvertedLogoContrastFiller2;
    private JButton jButton_MoveLogoDown;
    private JPanel jPanel_FrameStrut;
    private JTabbedPane jTabbedPane_ImagePhases;
    private JPanel jPanel_ConvertedLogoCenterArea;
    private JButton jButton_StoreLogos;
    private JPanel jPanel_LogoSetStrutUpperMargin;
    private JPanel jPanel_ConvertedLogoContrastUpperMargin;
    private JPanel jPanel_OriginalImage;
    private JScrollPane jScrollPane_ConvertedLogo;
    private JPanel jPanel_AddRemovePair;
    private JScrollPane jScrollPane_LogoSet;
    private JLabel jLabel_ConvertedLogoContrastDarkerLbl;
    private JPanel jPanel_OriginalImageLowerMargin;
    private JPanel jPanel_ImageControlBarStrutUpperMargin;
    private JButton jButton_MoveLogoUp;
    private JPanel jPanel_LogoSetStrut;
    private JPanel jPanel_ImageDisplayStrutLowerMargin;
    private JButton jButton_AddLogo;
    private JLabel jLabel_ConvertedLogoContrastLighterLbl;
    private JPanel jPanel_OriginalImageFilePathFiller;
    private JPanel jPanel_ConvertedLogo;
    /**
     * Written by logoSelected from the selected logo's contrast and read by adjustContrast.
     */
    private JSlider jSlider_ConvertedLogoContrast;
    private JTree jTree_ConvertedLogoInfo;
    private JPanel jPanel_PrinterSelectAndInfo;
    private JPanel jPanel_Transmit;
    private JPanel jPanel_ImageControlBarStrutLeftMargin;
    private JScrollPane jScrollPane_OriginalImageInfo;
    private JPanel jPanel_WorkspaceStrut;
    private JPanel jPanel_ImageDisplayStrutLeftMargin;
    private JLabel jLabel_OriginalImageFilePathLbl;
    /**
     * Its selected String decides the capacity in getMetricLogoCapacity, the printable width in
     * storeLogos and the name given to PortConfig.
     */
    private JComboBox jComboBox_Printer;
    private JScrollPane jScrollPane_ConvertedLogoInfo;
    /**
     * Shows the selected logo's file path; set only in logoSelected.
     */
    private JLabel jLabel_OriginalImageFilePath;
    private JPanel jPanel_ConvertedLogoUpperMargin;
    private JPanel jPanel_ConvertedLogoRightMargin;
    private JPanel jPanel_OriginalFilePathUpperMargin;
    private JPanel jPanel_ConvertedLogoContrastFiller;
    private JPanel jPanel_ConvertedLogoContrast;
    private JPanel jPanel_ConvertedLogoLeftMargin;
    private JButton jButton_RemoveLogo;
    private JPanel jPanel_ImageControlBarStrutRightMargin;
    /**
     * Its selection is the only record of which logo is current, and each method that acts on one
     * logo reads it.
     */
    private JTree jTree_LogoSet;
    private JPanel jPanel_OriginalImageLeftMargin;
    private JPanel jPanel_PrinterControlBarUpperMargin;
    private JPanel jPanel_PrinterAndInfoFiller1;
    private JPanel jPanel_PrinterControlBarLeftMargin;
    private JPanel jPanel_ImageControlBarStrut;
    private JPanel jPanel_PrinterControlBarRightMargin;
    /**
     * Its icon is replaced in logoSelected and again in adjustContrast after each applied contrast
     * change.
     */
    private JLabel jLabel_ConvertedLogo;
    private JPanel jPanel_ConvertedLogoContrastVerticalCenterArea;
    
}
