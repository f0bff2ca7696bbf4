/*
 * Modal dialog that edits the list of programs associated with one key and saves it through
 * FileAssociations when OK is pressed. The list shows a fixed "[New]" row at index 0, and row i
 * maps to programs[i-1]; every method that reads a selection subtracts that offset. Choosing a row
 * copies its FileAction into the name, path, parameters and open-mode controls, and the Add,
 * Update, Move and Delete buttons change the programs vector through ProgramListModel so the list
 * repaints. The name combo is filled from allPrograms, which holds every distinct command across
 * all keys and can be used to prefill the form. On OK the chosen entry is moved to the front of
 * programs before the whole vector is stored back under key and saved.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import resources.bundle.StringUtil;

public final class ProgramChooserDialog extends JDialog {
   
   /**
    * Association key being edited; shown in the title and used as the map key when the list is
    * saved on OK.
    */
   public String key="";
   
   private JComboBox nameCombo;
   
   
   private JLabel nameLabel;
   private JLabel pathLabel;
   private JLabel parametersLabel;
   
    
   private JButton hintButton;
   private JButton updateButton;
   private JButton addButton;
   private JButton deleteButton;
   private JButton moveUpButton;
   private JButton moveDownButton;
   
   private JPanel buttonPanel;
    
   private JRadioButton editRadio;
   
   private JRadioButton executeRadio;
   
   private JRadioButton nativeRadio; 
   
   private JPanel detailsPanel;
   private JList programList;
   private JPanel mainPanel;
   private ButtonGroup openModeGroup;
   private JTextField pathField;
   private JTextField parametersField;
   private JScrollPane listScrollPane;
   
   private JPanel actionsPanel;
   private JPanel okCancelPanel;
   private JButton cancelButton;
   private JButton okButton;
   private JButton browseButton;
   /**
    * Entries for key, shown in the list below the "[New]" row; index 0 becomes the entry the OK
    * path moves the chosen program to.
    */
   public Vector programs=null;
   
   /**
    * Every FileAction with a non-null command across all keys, one per distinct command, sorted by
    * label; the combo index maps straight into it.
    */
   public Vector allPrograms=new Vector();
   /**
    * Labels of allPrograms in the same order, so combo index k names allPrograms.get(k).
    */
   public String[] programNames=null;
   public JFileChooser fileChooser=null;
   /**
    * Program chosen by Add or by OK; when non-null at OK it is moved to the front of programs.
    */
   public FileAction selectedProgram=null;
   
    public ProgramChooserDialog(JFrame parent,String aKey) {
        super(parent,StringUtil.tran("Choose Program")+": "+aKey,true);
        key=aKey;
        // When the key has no associations, a single FileAction with null label, command and
        // arguments and action type 2 is used so the list still has a program row.
        programs=FileAssociations.createInstance().getOrCreateAssociations(aKey);
        if(programs==null){
            programs=new Vector();
            programs.add(new FileAction(null,null,null,2));
        }
        
        
        // Walks every key in the association map to gather programs the user can pick from the
        // name combo.
        Set keySet=FileAssociations.getInstance().extensionAssociations.keySet();
        Iterator iter=keySet.iterator();
        Hashtable cloneProgs=new Hashtable();
        while(iter.hasNext()){
          Vector list=null;
          String extKey=(String)iter.next();
        if( (list=FileAssociations.getInstance().getOrCreateAssociations(extKey))!=null){
            Iterator iter2=list.iterator();

            while(iter2.hasNext()){
              
              
              FileAction assoc=(FileAction) iter2.next();
              if(assoc.command!=null){
                  // Deduplicates by command string: the first FileAction seen for a command wins,
                  // so if two keys use the same executable with different labels, only the label
                  // from the key visited first (Hashtable key order) appears.
                  if(cloneProgs.get(assoc.command)==null){
                      cloneProgs.put(assoc.command, assoc);
                      allPrograms.add(assoc);
                  }
              }
            }
        }
        }
        
        // Sorts by label with nulls placed after every non-null entry.
        Collections.sort(allPrograms,new Comparator(){
          Collator collator=Collator.getInstance();
          public int compare(Object A,Object B){
            if(A==null){
                if(B==null)
                    return 0;
                else
                    return 1;
            }else{
                if(B==null)
                    return -1;
            }
            FileAction a=(FileAction)A;
            FileAction b=(FileAction)B;
            // Collator gives locale-aware ordering, so label case and accents sort as the default
            // locale expects rather than by raw char codes.
            return collator.compare(a.label,b.label);
         }
        });
        
        
        // Built after the sort so programNames[k] and allPrograms.get(k) refer to the same
        // program, which loadSelectedFromCombo relies on.
        programNames=new String[allPrograms.size()];
        Iterator iter4=allPrograms.iterator();
        int i=0;
        while(iter4.hasNext()){
          programNames[i++]=((FileAction)iter4.next()).label;
        }
        
        
        // programNames must exist before initComponents builds the combo from it, and
        // setupListeners needs the components initComponents creates.
        initComponents();
        setupListeners();
        
        Utils.centerDialogOnWindow(parent,this);
        // Shared chooser reused by every Browse click, so the last folder visited is kept while
        // the dialog is open.
        fileChooser=new JFileChooser();
        
       
        fileChooser.setFileHidingEnabled(false);
        fileChooser.setMultiSelectionEnabled(false);
    }
    private void setupListeners(){
     
        // The combo built from a non-empty array starts with its first name selected; clearing the
        // editor makes the form open with an empty name.
        this.nameCombo.getEditor().setItem("");
        programList.setCellRenderer(new ProgramCellRenderer());
        programList.addListSelectionListener(new ListSelectionListener(){
          public void valueChanged(ListSelectionEvent e){
            // Acts only on the final selection event, so a mouse drag across rows fills the form
            // once.
            if(e.getValueIsAdjusting()==false){
              int ind=programList.getSelectedIndex();
              // Covers both the "[New]" row (0) and no selection (-1): the form is reset to a
              // blank, editable, edit-mode entry with the default "%file" parameters.
              if(ind<=0){
                pathField.setEditable(true);
                editRadio.setSelected(true);
                nameCombo.getEditor().setItem("");
                pathField.setText("");
                parametersField.setText("%file");
            }else if(ind>0){
              // Row ind shows programs[ind-1], so row 1 is programs[0].
              FileAction assoc=(FileAction) programs.get(ind-1);
              applyOpenMode(assoc);
              nameCombo.getEditor().setItem(assoc.label);
              pathField.setText(assoc.command);
              parametersField.setText(assoc.arguments);
          }
        }
      }
    });
    }
    /**
     * Builds the layout: a details grid under the program list, and below them a row of list
     * actions above an OK/Cancel row.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        openModeGroup=new javax.swing.ButtonGroup();
        mainPanel=new javax.swing.JPanel();
        detailsPanel=new javax.swing.JPanel();
        nameLabel=new javax.swing.JLabel();
        nameCombo=new javax.swing.JComboBox(programNames);
        pathLabel=new javax.swing.JLabel();
        pathField=new javax.swing.JTextField();
        browseButton=new javax.swing.JButton();
        parametersLabel=new javax.swing.JLabel();
        parametersField=new javax.swing.JTextField();
        hintButton=new javax.swing.JButton();
        editRadio=new javax.swing.JRadioButton();
        executeRadio=new javax.swing.JRadioButton();
        nativeRadio=new javax.swing.JRadioButton();
        listScrollPane=new javax.swing.JScrollPane();
        programList=new javax.swing.JList();
        buttonPanel=new javax.swing.JPanel();
        actionsPanel=new javax.swing.JPanel();
        addButton=new javax.swing.JButton();
        deleteButton=new javax.swing.JButton();
        updateButton=new javax.swing.JButton();
        moveUpButton=new javax.swing.JButton();
        moveDownButton=new javax.swing.JButton();
        okCancelPanel=new javax.swing.JPanel();
        okButton=new javax.swing.JButton();
        cancelButton=new javax.swing.JButton();

        // Closing the window disposes it without saving, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3,3,3,3));
        mainPanel.setLayout(new java.awt.BorderLayout());

        // All button and label texts come from this bundle by key.
        java.util.ResourceBundle bundle1 = java.util.ResourceBundle.getBundle("resources/bundle/strings");
        detailsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle1.getString("Program_Details")));
        detailsPanel.setLayout(new java.awt.GridBagLayout());

        // The details grid has the open-mode radios on row 0 and name, path and parameters on rows
        // 1 to 3, with labels in column 0, fields spanning columns 1 to 3 and the browse and hint
        // buttons in column 4.
        nameLabel.setText(bundle1.getString("Name"));
        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy=1;
        gridBagConstraints.anchor=java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(nameLabel,gridBagConstraints);

        // Editable, so the user can type a new name; an action event fires both when a listed name
        // is picked and when typing is committed.
        nameCombo.setEditable(true);
        nameCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleComboAction(ProgramChooserDialog.this, evt);
            }
        });

        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=1;
        gridBagConstraints.gridy=1;
        gridBagConstraints.gridwidth=3;
        gridBagConstraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(nameCombo,gridBagConstraints);

        pathLabel.setText(bundle1.getString("Path"));
        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy=2;
        gridBagConstraints.anchor=java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(pathLabel,gridBagConstraints);

        pathField.setPreferredSize(new java.awt.Dimension(250,22));
        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=1;
        gridBagConstraints.gridy=2;
        gridBagConstraints.gridwidth=3;
        gridBagConstraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(pathField,gridBagConstraints);

        browseButton.setText("...");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleBrowse(ProgramChooserDialog.this, evt);
            }
        });

        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=4;
        gridBagConstraints.gridy=2;
        gridBagConstraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(browseButton,gridBagConstraints);

        parametersLabel.setText(bundle1.getString("Parameters"));
        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy=3;
        gridBagConstraints.anchor=java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(parametersLabel,gridBagConstraints);

        // Same default the selection listener restores when the "[New]" row is chosen.
        parametersField.setText("%file");
        parametersField.setPreferredSize(new java.awt.Dimension(250,22));
        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=1;
        gridBagConstraints.gridy=3;
        gridBagConstraints.gridwidth=3;
        gridBagConstraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(parametersField,gridBagConstraints);

        hintButton.setText(bundle1.getString("Hint"));
        hintButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleHint(ProgramChooserDialog.this, evt);
            }
        });

        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=4;
        gridBagConstraints.gridy=3;
        gridBagConstraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(hintButton,gridBagConstraints);

        // The three radios share one group so exactly one is on; edit, execute and native map to
        // action types 0, 1 and 2 in addProgram and confirmAndSave.
        openModeGroup.add(editRadio);
        editRadio.setSelected(true);
        editRadio.setText(bundle1.getString("Edit_Open_with"));
        editRadio.setMargin(new java.awt.Insets(0,0,0,0));
        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=1;
        gridBagConstraints.gridy=0;
        gridBagConstraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(editRadio,gridBagConstraints);

        openModeGroup.add(executeRadio);
        executeRadio.setText(bundle1.getString("Execute"));
        executeRadio.setMargin(new java.awt.Insets(0,0,0,0));
        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=2;
        gridBagConstraints.gridy=0;
        gridBagConstraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(executeRadio,gridBagConstraints);

        openModeGroup.add(nativeRadio);
        nativeRadio.setText(bundle1.getString("Open_Natively"));
        nativeRadio.setMargin(new java.awt.Insets(0,0,0,0));
        gridBagConstraints=new java.awt.GridBagConstraints();
        gridBagConstraints.gridx=3;
        gridBagConstraints.gridy=0;
        gridBagConstraints.anchor=java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets=new java.awt.Insets(3,3,3,3);
        detailsPanel.add(nativeRadio,gridBagConstraints);

        // The details panel sits at the bottom so the program list in CENTER takes any extra
        // height.
        mainPanel.add(detailsPanel,java.awt.BorderLayout.SOUTH);

        // Single selection matters because every action reads one getSelectedIndex value.
        programList.setModel(new ProgramListModel());
        programList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listScrollPane.setViewportView(programList);

        mainPanel.add(listScrollPane,java.awt.BorderLayout.CENTER);

        getContentPane().add(mainPanel,java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new java.awt.BorderLayout());

        addButton.setText(bundle1.getString("Add"));
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleAdd(ProgramChooserDialog.this, evt);
            }
        });

        actionsPanel.add(addButton);

        deleteButton.setText(bundle1.getString("Delete"));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleDelete(ProgramChooserDialog.this, evt);
            }
        });

        actionsPanel.add(deleteButton);

        updateButton.setText(bundle1.getString("Update"));
        updateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleUpdate(ProgramChooserDialog.this, evt);
            }
        });

        actionsPanel.add(updateButton);

        moveUpButton.setText(bundle1.getString("Move_Up"));
        moveUpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleMoveUp(ProgramChooserDialog.this, evt);
            }
        });

        actionsPanel.add(moveUpButton);

        moveDownButton.setText(bundle1.getString("Move_Down"));
        moveDownButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleMoveDown(ProgramChooserDialog.this, evt);
            }
        });

        actionsPanel.add(moveDownButton);

        // Add, Delete, Update and the move buttons act on the list only; nothing is written to
        // FileAssociations until OK.
        buttonPanel.add(actionsPanel,java.awt.BorderLayout.NORTH);

        okButton.setText(bundle1.getString("ok"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleOk(ProgramChooserDialog.this, evt);
            }
        });

        okCancelPanel.add(okButton);

        cancelButton.setText(bundle1.getString("cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event. ActionEvent evt) {
                handleCancel(ProgramChooserDialog.this, evt);
            }
        });

        okCancelPanel.add(cancelButton);

        buttonPanel.add(okCancelPanel,java.awt.BorderLayout.SOUTH);

        getContentPane().add(buttonPanel,java.awt.BorderLayout.SOUTH);

        // Sizes the dialog to its preferred layout before the constructor centers it on the
        // parent.
        pack();
    }

    // List model whose row 0 is the "[New]" entry; row i shows programs[i-1].
    private final class ProgramListModel extends javax.swing.AbstractListModel {
            /**
             * Row 0 is a String and rows above 0 are FileActions; a negative index yields null.
             */
            public Object getElementAt(int i) {  if( i==0)
  { return "["+StringUtil.tran("New")+"]"; }
 else 
  if (i>0){
    return (FileAction) programs.get(i-1);
  }else{
    return null;
  } }
            /**
             * i is a list row, so insertAt(1, x) puts x at programs[0] and fires the add event for
             * row 1.
             */
            public void insertAt(int i, Object e) {   programs.add(i-1,e);
                     fireIntervalAdded(this, i, i);  }
            /**
             * Rows past the last program are ignored; callers only pass rows above 0, so the
             * "[New]" row is never removed.
             */
            public void removeAt(int i) {  
                 if( (i-1)<programs.size()){
                                    programs.remove(i-1);
                                    fireIntervalRemoved(this, i, i);  
                                        }
             }
            public void refresh(int i) {   fireContentsChanged(this,i,i);  }
            /**
             * One more than the program count because of the "[New]" row.
             */
            public int getSize() {  return programs.size()+1;
                                           }
            // operation 1 moves the row up, 2 moves it down
            public void move(int i, int operation) {  switch(operation){
                                              case 1: 
                                                   {
                                                   
                                                   // Up needs ind > 0 so the first program cannot pass
                                                   // the "[New]" row; e.g. programs [A,B,C] and row 3
                                                   // give ind 2, C is removed and reinserted at 1,
                                                   // giving [A,C,B] with row 2 selected.
                                                   int ind=i-1;
                                                   if(ind>0 && ind < programs.size() ){
                                                      Object temp=programs.remove(ind);
                                                      programs.add(ind-1,temp);
                                                      fireContentsChanged(this, i, i-1);
                                                      // Changing the selection fires the list listener,
                                                      // which reloads the form from the moved program.
                                                      programList.setSelectedIndex(i-1);
                                                   }
                                               }
                                               break;
                                              case 2:
                                                   {
                                                   
                                                   // Down needs ind below size-1 so the last program
                                                   // stays last; e.g. [A,B,C] at row 1 gives ind 0 and
                                                   // becomes [B,A,C] with row 2 selected.
                                                   int ind=i-1;
                                                   if(ind>=0 && ind < (programs.size()-1) ){
                                                      Object temp=programs.remove(ind);
                                                      programs.add(ind+1,temp);
                                                      fireContentsChanged(this, i, i+1);
                                                      programList.setSelectedIndex(i+1);
                                                   }
                                                   }
                                                   
                                           }  }
    }

    /**
     * Writes the name, path and parameters back into the selected program in place; the open-mode
     * radios are not read here, only by confirmAndSave.
     */
    private void updateSelected(){
      if(programList.getSelectedIndex()>0){
        FileAction selected=(FileAction) programs.get(programList.getSelectedIndex()-1);
        selected.label=nameCombo.getEditor().getItem().toString();
        selected.command=pathField.getText();
        selected.arguments=parametersField.getText();
        ((ProgramListModel)programList.getModel()).refresh(programList.getSelectedIndex());
      }
    
    }
    /**
     * Static because it needs no dialog state; the help view comes from AppSettings.
     */
    private static void showHint(){
      AppSettings.getInstance().showParametersHelp(1);
    }
    /**
     * Only an approved choice changes the path; cancelling the chooser leaves the field as it was.
     */
    private void browseForPath(){
      if(fileChooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
        pathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
        
      }
    
    }
    /**
     * Row 0 and no selection (-1) are ignored; the model enforces the bottom bound.
     */
    private void moveDown(){
      
      int ind=programList.getSelectedIndex();
      if(ind>0){
         ((ProgramListModel)programList.getModel()).move(ind,2);
      }
 }
    private void moveUp(){
      
      int ind=programList.getSelectedIndex();
      if(ind>0){
       ((ProgramListModel)programList.getModel()).move(ind,1);
      }
    
    }
    /**
     * Deleting leaves the form holding the removed program's values until another row is selected.
     */
    private void deleteSelected(){
      
      int ind=programList.getSelectedIndex();
      if(ind>0){
         ((ProgramListModel)programList.getModel()).removeAt(ind);
      }
    
    }
    /**
     * Typed text that matches no listed name gives -1 and leaves the form untouched.
     */
    private void loadSelectedFromCombo(){
      int selectedIndex=nameCombo.getSelectedIndex();
      if(selectedIndex>=0 && selectedIndex<allPrograms.size()){
        FileAction selected=(FileAction) allPrograms.get(selectedIndex);
        // Copies only the values into the form. Adding later creates a new FileAction rather than
        // reusing this one.
        applyOpenMode(selected);
        nameCombo.getEditor().setItem(selected.label);
        pathField.setText(selected.command);
        parametersField.setText(selected.arguments);
      }
    }
    /**
     * Builds a new FileAction from the form only when SiteFile.parse accepts the path; otherwise
     * nothing is added and selectedProgram keeps its previous value.
     */
    private void addProgram(){
    
      if(pathField.getText()!=null){
      SiteFile siteFile=SiteFile.parse(pathField.getText());
      if(siteFile!=null){
        // A blank name is replaced by the name SiteFile derives from the path.
        if(nameCombo.getEditor().getItem().toString().trim().equals("")){
          nameCombo.getEditor().setItem(siteFile.getName2());
        }
        // Edit mode is the fallback, so action type 0 is used unless execute or native is on.
        int actionType=0;
        if(executeRadio.isSelected()){
          actionType=1;
        }else if(nativeRadio.isSelected()){
          actionType=2;
        }
        FileAction association=new FileAction(nameCombo.getEditor().getItem().
                                               toString().trim(),
                                               pathField.getText().trim(),
                                               parametersField.getText().trim(),
                                               actionType);
        ( (ProgramListModel) programList.getModel()).insertAt(1, association);
        // The new entry goes to the top of the list, and selecting it triggers the listener, which
        // reloads the form from the stored, trimmed values.
        programList.setSelectedIndex(1);
        selectedProgram = association;
      }
    }else{
      // Reached only when the path text is null, which clears any program chosen earlier.
      selectedProgram=null;
    }
    }
    private void close(){
      dispose();
    }
    /**
     * Saves the list and closes: on the "[New]" row the form is added as a new program, on any
     * other row the form overwrites that program including its action type.
     */
    private void confirmAndSave(ActionEvent evt){
      try{ 
        
        int ind=this.programList.getSelectedIndex();
        if(ind<=0){
          // Only an empty path in edit mode prompts; any other "[New]" state is added through
          // addProgram.
          if(pathField.getText().trim().equals("")&& this.editRadio.isSelected() ){
               
            int ret=JOptionPane.showConfirmDialog(this,StringUtil.tran("No program is selected, are you sure to close?"),
                                            StringUtil.tran("Confirm"),
                                            JOptionPane.YES_NO_OPTION);
            // Answering No returns before saving and keeps the dialog open; Yes falls through and
            // saves the list unchanged.
            if(ret== JOptionPane.NO_OPTION){
              return;
            }
          }else{
            addProgram();
          }
        }else{
          // Unlike updateSelected, this path also stores the open mode taken from the radios.
          FileAction selected=(FileAction) programs.get(programList.getSelectedIndex()-1);
          selected.label=nameCombo.getEditor().getItem().toString();
          selected.command=pathField.getText();
          selected.arguments=parametersField.getText();
          int actionType=0;
          if(executeRadio.isSelected()){
            actionType=1;
          }else if(nativeRadio.isSelected()){
            actionType=2;
          }
          selected.actionType=actionType;
          selectedProgram=selected;
        }
        // Removing then reinserting at 0 makes the chosen program the first entry for the key; an
        // entry just added by addProgram is already at 0 and stays there.
        if(selectedProgram!=null){
          
          if(programs.remove(selectedProgram)){
            //select as the default
            programs.add(0,selectedProgram);
          }else{
            Assertions.bug("Failed to find the program in list");
          }
        }
        
      }catch(Exception e){
        // Any exception is shown in a status view, and the list is still stored and saved below.
        AppSettings.getInstance().createStatusView(null).showError(e.getMessage());
      }
      // Runs on every path that does not return at the confirm prompt, so list edits are persisted
      // even after an error above.
      FileAssociations.getInstance().extensionAssociations.put(key,programs);
      FileAssociations.getInstance().save();
      dispose();
    }
    
   /**
    * Draws the "[New]" row with a fixed icon and each program with its label and an icon chosen
    * for its command path.
    */
   protected final class ProgramCellRenderer extends javax.swing.DefaultListCellRenderer
                                   implements javax.swing.ListCellRenderer<Object> {
   
   public ProgramCellRenderer() {}
   
   public java.awt.Component getListCellRendererComponent(JList list,Object value,int index,
                                                  boolean isSelected,boolean cellHasFocus) {
       
       // The superclass call sets the selection colors and focus border before the icon and text
       // are replaced.
       super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
       
       // Only row 0 holds a String. Every other row holds an FileAction.
       if(value instanceof String){
        setIcon(AppSettings.newTabIcon);
        setText((String)value);
       }else {
        FileAction assoc=(FileAction)value;
        // The icon is looked up by parsing the command as a SiteFile, so programs with different
        // executables can show different icons.
        setIcon(AppSettings.getInstance().
                  getFileChooserView().getNodeIcon(SiteFile.parse(assoc.command)));
        setText(assoc.label);
       }
       return this;
   }
   }
   
   // action type: 0 = edit/open with, 1 = execute, 2 = open natively
   public void applyOpenMode(FileAction assoc){
    // Any action type outside 0 to 2 is shown as native.
    switch(assoc.actionType){
     case 0:
       editRadio.setSelected(true);
       break;
     case 1:
       executeRadio.setSelected(true);
       break;
     case 2:
       nativeRadio.setSelected(true);
       break;
     default:
       nativeRadio.setSelected(true);
       break;
    }
    // The path can only be edited in edit mode; for execute or native entries it stays read-only
    // until the "[New]" row resets the form.
    if(assoc.actionType!=0){
       pathField.setEditable(false);
    
    }else{
       pathField.setEditable(true);
    }
   }
    
    /**
     * Static entry points that each listener in initComponents calls with this dialog; the event
     * argument is passed along but never read.
     */
    public static void handleComboAction(ProgramChooserDialog instance, ActionEvent evt){
        instance.loadSelectedFromCombo();
    }
    public static void handleBrowse(ProgramChooserDialog instance, ActionEvent evt){
        instance.browseForPath();
    }
    public static void handleHint(ProgramChooserDialog instance, ActionEvent evt){
        showHint();
    }
    public static void handleAdd(ProgramChooserDialog instance, ActionEvent evt){
        instance.addProgram();
    }
    public static void handleDelete(ProgramChooserDialog instance, ActionEvent evt){
        instance.deleteSelected();
    }
    public static void handleUpdate(ProgramChooserDialog instance, ActionEvent evt){
        instance.updateSelected();
    }
    public static void handleMoveUp(ProgramChooserDialog instance, ActionEvent evt){
        instance.moveUp();
    }
    public static void handleMoveDown(ProgramChooserDialog instance, ActionEvent evt){
        instance.moveDown();
    }
    public static void handleOk(ProgramChooserDialog instance, ActionEvent evt){
        instance.confirmAndSave(evt);
    }
    public static void handleCancel(ProgramChooserDialog instance, ActionEvent evt){
        instance.close();
    }
    /**
     * Static accessors that expose the form components to callers outside the dialog.
     */
    public static JList getProgramList(ProgramChooserDialog obj){
        return obj.programList;
    }
    public static JTextField getPathField(ProgramChooserDialog obj){
        return obj.pathField;
    }
    public static JRadioButton getEditRadio(ProgramChooserDialog obj){
        return obj.editRadio;
    }
    public static JComboBox getNameCombo(ProgramChooserDialog obj){
        return obj.nameCombo;
    }
    public static JTextField getParametersField(ProgramChooserDialog obj){
        return obj.parametersField;
    }
}
