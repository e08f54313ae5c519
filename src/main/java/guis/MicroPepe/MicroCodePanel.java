/*
 * Shows a microcode memory as a Swing table: the constructor builds the table, then reset installs
 * a MicrocodeTableModel for the given family and a ColorRenderer. Column widths come from the
 * table's font metrics, and their sum plus separators becomes the preferred window width. The
 * panel and the renderer share fColoredRows, which updateSimGui fills with the current
 * microprogram counter row. reset must run before updateSimGui, because it creates the model and
 * the row tables.
 */
package guis.MicroPepe;

import core.AbstractGui;
import core.Globals;

import java.awt.FontMetrics;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import modules.MicroPepe.PepeMicroCode;
import modules.ModuleMicroPEPE;

import cynoTor.ColorRenderer;
import cynoTor.SimGuiMicroPEPE16;

@SuppressWarnings("serial")
public class MicroCodePanel extends javax.swing.JPanel {   
	                                        	                      
    /**
     * Kept so updateSimGui can fire a data change on the model that reset most recently installed.
     */
    private javax.swing.table.AbstractTableModel memModel;   
    
    private SimGuiMicroPEPE16 guiMicroPepe;
    
    protected PepeMicroCode mem;
    int family;
    protected ColorRenderer colorR;
    protected ModuleMicroPEPE mp;
    /**
     * Index 1 holds the microprogram counter row, keyed and valued by the same Integer row index.
     */
    protected Hashtable[] fColoredRows=null;
    
	/**
	 * Recomputed by columnWidth: 20 plus each visible column's preferred width and a 2-pixel
	 * separator.
	 */
	int windowsize =528;
	                      
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tHexMem;


    /** Creates new form MicroCodePanel */
    public MicroCodePanel(SimGuiMicroPEPE16 guiMPepe, PepeMicroCode mem, ModuleMicroPEPE mp, int family ) {
        guiMicroPepe = guiMPepe;
        this.mem=mem;
        this.family = family;
        
        // Must come before reset, which sets the model on the table created here.
        initComponents();        
        this.mp=mp;        
        reset();
    }

    
    public void reset()
    {
    	// A fresh model replaces the old one, and Swing then rebuilds the columns by default, so
    	// widths and editors are applied again after it.
    	tHexMem.setModel( memModel = new MicrocodeTableModel( mem, family ) );
    	
	    columnWidth(tHexMem);
	    
	    // ColorRenderer
        fColoredRows= new Hashtable[2];	// One array for selection, the other to show window.
        fColoredRows[0]= new Hashtable();
        fColoredRows[1]= new Hashtable();
		// Registered for Object so cells of that class go through the shared row tables.
		colorR = new ColorRenderer(fColoredRows);   // One for selection
		tHexMem.setDefaultRenderer(Object.class, colorR);
    }

    
    private void columnWidth( JTable table ) 
    {   	
    	int sep =2;
    	javax.swing.table.TableColumn column = null; 
    	FontMetrics fm = tHexMem.getFontMetrics( tHexMem.getFont() );
    
	   // Restarting at 20 keeps repeated resets from adding onto the old total.
	   windowsize=20;
    	
    	// Address
    	int maxcharperaddress = AbstractGui.getRequiredHexadecimalDigits(Globals.log2ceil(PepeMicroCode.getSize()));
    	
    	
    	tHexMem.setShowGrid( true );
    
    	column = tHexMem.getColumnModel().getColumn(0);  
        int x;
        column.setPreferredWidth( x = maxcharperaddress * fm.charWidth('W') );
        column.setMinWidth( x );
        windowsize+= (x + sep) ;
        
        // State
        column = tHexMem.getColumnModel().getColumn(1);  
	    column.setPreferredWidth( x = fm.stringWidth("m_SWAPRM4") + 4);
	    column.setMinWidth( fm.charWidth('W') );
	    windowsize+= (x + sep) ;
	    
	    // Actions
	    column = tHexMem.getColumnModel().getColumn(2);
	    // A long sample action text sets this column's preferred width.
	    column.setPreferredWidth( x = fm.stringWidth("n>0 : C || Rd <-- Rd(15-n+1..0) ||  C || Rd(15..15-n+2)"  )+ 2  );
	    column.setMinWidth( fm.charWidth('W') );
	    windowsize+= (x + sep) ;
	    
	    mem.setFieldSizes(fm); 

	    
        // One column per microcode field; fields without a name width are hidden
	    for ( int i = 0; i<PepeMicroCode.getNFields(family) ; i++)	   {
	    	
    		// Field i goes in column i+3, after the address, state and action columns.
    		column = tHexMem.getColumnModel().getColumn(i+3);  
    		int wordsize = PepeMicroCode.getMaxFieldName(i, family);
    		
    		// A zero-width field is hidden by capping the column at 0, and it adds nothing to
    		// windowsize.
    		if( wordsize == 0 )	 {
    		    column.setPreferredWidth(0);
    	        column.setMinWidth (0);
    	        column.setMaxWidth (0);
    	        
    	    }  else	 {
    		  column.setPreferredWidth( x = wordsize +  4    );
    		  column.setMinWidth( fm.charWidth('W') );
    		  windowsize+= (x + sep) ;
    	    }
    		
	    	 // Fields with a fixed set of values are edited with a centered combo box.
	    	 if ( PepeMicroCode.hasAllowedFields( i, family )   )
	         {   
			    JComboBox  editor = guiMicroPepe.getNewCenteredComboBox(PepeMicroCode.getFieldAllowedValues(i, family));
			    column.setCellEditor(new DefaultCellEditor(editor)); 
	         }
	      }
     
    	
    }
	
	public void updateSimGui()
	{
        // Draw MPC Pointer
        fColoredRows[1].clear();
        
        // Clearing first leaves only one marked row; for example, an MPC of 5 stores key 5.
        Integer irow = mp.getMPC();
        fColoredRows[1].put(irow,irow);
          
        // The model is told its data changed so the table shows new memory values and the new
        // marked row.
        memModel.fireTableDataChanged();
        tHexMem.repaint();

	}
    
    public int getWindowPreferedSizeY()
    {
    	 // The height is fixed, while the width comes from the measured columns.
    	 return 628;
    }
    
    
    public int getWindowPreferedSizeX()
    {
    	return windowsize;
    }
  
    protected void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        tHexMem = new javax.swing.JTable();
        
        setLayout(new java.awt.BorderLayout());
        
        tHexMem.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        tHexMem.setCellSelectionEnabled(true);
        tHexMem.setIntercellSpacing(new java.awt.Dimension(0, 0));
        tHexMem.setPreferredScrollableViewportSize(new java.awt.Dimension(600, 450));
        tHexMem.setShowHorizontalLines(false);
        tHexMem.setShowVerticalLines(false);
        jScrollPane1.setViewportView(tHexMem);
        add(jScrollPane1, java.awt.BorderLayout.CENTER);
   }//GEN-END:initComponents

   
}
