/*
 * An AWT applet, which can also run standalone through main, that shows database records as lines
 * in a text area and sends rows back to server-side PHP scripts. setQuery fetches records from
 * qout.php relative to the document base, turns each "<nr>" separator into a newline and shows a
 * record count. insertRecords rewrites every line of the text area as a REPLACE INTO statement,
 * then uploadText POSTs the whole text to qin.php under the code base. init must run before the
 * other instance methods, because it creates the widgets they read and write. The Close button,
 * the criteria field and the Run button only append marker strings to the text area.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

public class DBapp extends Applet implements ActionListener, 
                                         MouseListener, ItemListener {
    Button closeButton,clearButton,insertButton,deleteButton;
    TextField databaseField,tableField;
    Label databaseLabel,tableLabel,
	recordSumLabel;
    TextField criteriaField;
    Label criteriaLabel;	    
    TextArea  outputArea;
    Button deleteQueryButton,deleteAllButton,runButton;
    /**
     * Set by setQuery from its arguments; tableName is also copied into tableField.
     */
    String tableName;
    String fieldName;
    String criteria;
    
    
    public void mouseClicked(MouseEvent e) {
    }



    /**
     * On a double click in the text area, finds which line the caret is on by counting
     * newline-separated tokens before it. For example, with the caret on the third line the text
     * before it is "a\nb\nc", giving 3 tokens and index 2. StringTokenizer skips empty tokens, so
     * blank lines are not counted. The result is only printed.
     */
    public void mousePressed(MouseEvent e) {

	if ( e.getSource() == outputArea )
	    if ( e.getClickCount() == 2 ) { 
		//so the double click has to associate with the outputArea

		
		try {
		    String allQuery =  outputArea.getText();

		    String tmpString = allQuery.substring(0,
			       outputArea.getCaretPosition());

		    int tmpTokens =
			new StringTokenizer(tmpString,"\n") .
			countTokens();

		    int tmpCurQ = tmpTokens - 1; //the # of the record
		    System.out.println("the tokens : " + tmpTokens);
		    System.out.println("the toke : " + tmpCurQ);
		System.out.println("");

		System.out.println("getting dyna gui: ");

		 System.out.println("got dyna gui: ");

	     
		
		}
		catch(ArrayIndexOutOfBoundsException exc) {
		    System.out.println("Its main"+ exc);
		}
	    }
    }




    public void mouseReleased(MouseEvent e) {
	
    }
    
    public void itemStateChanged(ItemEvent e) {
	
	
    }

    /**
     * Scans left to right and resumes after the inserted text, so a replacement that contains the
     * token is not matched again. For example, replaceAll("a'b","'","''") gives "a''b" with x = 1
     * + 2 = 3, and the next search from 3 finds nothing. Null or empty text is returned unchanged.
     */
    public static String replaceAll (String text, String tokenize, String with){
      if ((text != null) && (text.length() > 0)) {
       int x = 0;
       int y = 0;
       while((y = text.indexOf(tokenize, x)) != -1){
        text = text.substring(0, y) + with + text.substring(y +
	      tokenize.length());
        x = y + with.length();
       }
      }
      return text;
    }







    public void uploadText()
        throws MalformedURLException, IOException {
	URL wherePath;

	 // After URL encoding the body is plain ASCII, so the byte count sent as Content-length
	 // matches its character count.
	 String outData =  "qstring=" + URLEncoder.encode(outputArea.getText(), "UTF-8") ;
   
         byte outData1[]	= outData.getBytes(); 

	wherePath =  getCodeBase();
        // The URL is built by string concatenation rather than resolution, so the code base must
        // end with "/". When run through main, that means args[0] must end with "/".
        URL url = new URL(wherePath + "qin.php?" );
	URLConnection connection = url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-length",
     	    String.valueOf(outData1.length)  ) ;
        
	OutputStream os = connection.getOutputStream();
	os.write(outData1);
	os.flush();
	os.close();
	String result;
	BufferedReader in = new BufferedReader(new 
		  InputStreamReader(connection.getInputStream()));
	//only the first line of the reply is shown
	result = in.readLine();
	outputArea.append(result);
	
	return;
    } //uploadText


    /**
     * Appends the marker, the table name and the identifier with no separator between them.
     */
    public void appendRecord(String tableNames,String identNum) {
	outputArea.append("getcleanQfromfile" + tableNames +
			      identNum);
		
    } //end appendRecord



    /**
     * Fetches the query reply line by line. readLine drops the newlines, so records stay apart
     * only through "<nr>". The three arguments are URL-encoded as UTF-8 query parameters.
     */
    public void setQuery(String tableNames,String fieldNames,
			 String  keyNum) {
	outputArea.setText("Getting query.....");
	tableName = tableNames;
	fieldName = fieldNames;
	criteria = keyNum;
	tableField.setText(tableName);
	String url = "qout.php?tablename=" + URLEncoder.encode(tableName, StandardCharsets.UTF_8) +
	    "&fieldname=" + URLEncoder.encode(this.fieldName, StandardCharsets.UTF_8) +
	    "&scriteria=" + URLEncoder.encode(criteria, StandardCharsets.UTF_8);
	String theText = "";
	try {
	    
	    // This is resolved relative to the document base, so if the base does not end in "/" its
	    // last path segment is replaced by qout.php.
	    URL url1 = new URL(getDocumentBase(),url);
	    InputStream is = url1.openStream();
	    BufferedReader br = new BufferedReader(new
				   InputStreamReader(is));
	    
	    String inputLine;
	    
	    while ((inputLine = br.readLine()) != null) {
		theText += inputLine ;
		}
	}
	catch(IOException e2) {
	    outputArea.append("_ex");
	}
	
	String onceReplaced;
	int splits,splitsm1;
	//records come back separated by <nr>
	onceReplaced = replaceAll(theText,"<nr>","\n");
	splits =
	    (new StringTokenizer(onceReplaced,"\n").
	     countTokens());
	
	// The count is tokens minus one. For example, "h<nr>r1<nr>r2" becomes three lines and shows
	// RecordSum 2, and an empty reply shows -1.
	splitsm1 = splits - 1;
	
	recordSumLabel.setText("RecordSum: " + splitsm1);
	outputArea.setText("");
	outputArea.append(onceReplaced);
   	
	return;
    } //end query


    /**
     * Each source is checked separately. Pressing Enter in the criteria field with non-empty text
     * clears the area and appends a marker with the table name and the lowercased criteria.
     */
    public void actionPerformed(ActionEvent evt) {
	Object source = evt.getSource();
	if (source == closeButton) {outputArea.append("closebox");
        }
	if (source == clearButton)  outputArea.setText("");
	if (source == insertButton) insertRecords();
	if (source == criteriaField ) {
		if (  ( (TextField)source).getText().length() > 0 ) {
		    outputArea.setText("");
		appendRecord(tableField.getText(),
		    ( (TextField)source).getText().toLowerCase());
		}
	    }
	    if ( source == runButton) saveFile();
    } // actionPerformed




    public void mouseEntered(MouseEvent e) {

	
    }
    public void mouseExited(MouseEvent e) {

    }

    /**
     * Replaces every occurrence of what in the text area, using the rules of replaceAll.
     */
    public void searchAndRep(String what,String repWith) {

	String curTxt = outputArea.getText();
	String newTxt = replaceAll(curTxt,what,repWith);
	outputArea.setText(newTxt);
    return;
    }






    /**
     * args[0] is required and serves as both document base and code base. The stub must be set
     * before init so that getCodeBase and getDocumentBase work.
     */
    public static void main(String args[]) throws MalformedURLException {
	DBapp applet = new DBapp();
	final URL base = new URL(args[0]); //the server's base URL
	applet.setStub(new AppletStub() {
		public boolean isActive() { return true; }
		public URL getDocumentBase() { return base; }
		public URL getCodeBase() { return base; }
		public String getParameter(String name) { return null; }
		public AppletContext getAppletContext() { return null; }
		public void appletResize(int width, int height) { }
	    });
	Frame frame = new Frame("DBapp");
	frame.add("Center",applet);
	frame.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) { System.exit(0); }
	    });
	applet.init();
	frame.pack();
	frame.setVisible(true);
    }


    
    /**
     * StringTokenizer merges runs of delimiters, so empty pieces are dropped. For example,
     * tokenize("a\n\nb","\n") gives ["a","b"].
     */
    public static String [] tokenize(String iString,String iTokens) {

	
	    
	int x = 0;
	int numTok;
	String splits[];
	StringTokenizer token;
	token =  new StringTokenizer(iString,iTokens); 
	numTok = token.countTokens();
	splits = new String[numTok];
	while(x<numTok) { // got to get all the bits
	    splits[x] = token.nextToken();
	    ++x;
	}
	
	return splits;
    }//tokenize


    /**
     * Each line of the text area becomes one statement. Backticks in the table name are doubled so
     * the name stays inside its quotes.
     */
    public void insertRecords() {
	String insBase = "REPLACE INTO `" + replaceAll(tableField.getText(),"`","``") + "` VALUES('";
	String insF = "";
	int cRec = 0;
	String records[] = tokenize(outputArea.getText(),"\n");
	outputArea.setText("");
	while( cRec < records.length) {
	    String insT = records[cRec];
	    // Doubles backslashes and single quotes so each field stays inside its SQL string literal.
	    insT = replaceAll(replaceAll(insT,"\\","\\\\"),"'","''");
	    // Puts "-" in place of an empty field between two tabs. For example, "a\t\tb" becomes
	    // "a\t-\tb", then "a','-','b", then REPLACE INTO `t` VALUES('a','-','b');|#| followed by a
	    // newline.
	    insT = replaceAll(insT,"\t\t","\t-\t");
	    insT = replaceAll(insT,"\t","','");
	    insT = insBase + insT + "');|#|\n";
	    insF += insT;
	    ++cRec;
	}
	// The statements replace the area's contents, and uploadText sends them as qstring. Upload
	// errors are only printed.
	outputArea.append(insF);
	try {
	    uploadText();
	}
	catch(MalformedURLException m2) {
	    System.out.println(m2);
        }
	catch(IOException io1) {
	    System.out.println(io1);
	}


	return;
    }

    

    /**
     * Builds the widgets and layout. Only scrollPanel, holding the text area and southPanel, is
     * added to the applet.
     */
    public void init() {
	resize(450,450);
        closeButton  = new Button("Close");
	closeButton.setBackground(new Color(240,240,240));
	closeButton.setForeground(new Color(000,000,000));
        clearButton  = new Button("Clear");
	clearButton.setBackground(new Color(240,240,240));
	clearButton.setForeground(new Color(255,000,000));
	insertButton = new Button("Insert Record(s)");
	insertButton.setBackground(new Color(240,240,240));
	insertButton.setForeground(new Color(000,000,225));
	deleteButton = new Button("Delete Record(s)");
	deleteButton.setBackground(new Color(240,240,240));
	deleteButton.setForeground(new Color(000,000,225));
	deleteQueryButton  = new Button("Delete Query");
        deleteAllButton  = new Button("Delete All Queries");
	runButton = new Button("Run Queries");

	Label pQueries = new Label("Pending Queries:");


        databaseField = new TextField();
	tableField = new TextField("no table selected");      
	Choice choice = new Choice();


        criteriaField = new TextField();
	databaseLabel = new Label("DataBase: ",Label.RIGHT);	
	tableLabel = new Label("Table: ",Label.RIGHT);
	recordSumLabel = new Label("RecordSum       ",Label.RIGHT);
	criteriaLabel = new Label("Criteria: ",Label.RIGHT);

	outputArea = new TextArea(15,100);
	// Registers the applet so mousePressed receives clicks on the text area.
	outputArea.addMouseListener(this);
	

	Panel databasePanel = new Panel(new GridLayout(2,4));
	databasePanel.add(databaseLabel);
        databasePanel.add(databaseField);
	databasePanel.add(criteriaLabel);
	databasePanel.add(criteriaField);


	Panel southPanel = new Panel(new FlowLayout());
	southPanel.add(recordSumLabel);
	southPanel.add(insertButton);	
	southPanel.add(tableLabel);
	southPanel.add(tableField);
	southPanel.add(insertButton);
	southPanel.add(clearButton);


	Panel queryPanel = new Panel(new GridLayout(1,1));
	queryPanel.add(deleteQueryButton);
        queryPanel.add(deleteAllButton);
	queryPanel.add(runButton);
	

	Panel topLeftPanel = new Panel(new BorderLayout());
        topLeftPanel.add("Center",southPanel);
	Panel topRightPanel = new Panel(new BorderLayout());


	Panel scrollPanel = new Panel(new BorderLayout());
	scrollPanel.setBackground(new Color(225,225,225));


        scrollPanel.add("Center",outputArea);
	scrollPanel.add("South",southPanel);
	add("Center",scrollPanel);
	
	// Only the components registered here deliver events to actionPerformed.
	runButton.addActionListener(this);
        criteriaField.addActionListener(this);
	closeButton.addActionListener(this);  
	clearButton.addActionListener(this);
	insertButton.addActionListener(this);
	
	setBackground(new Color(225,225,225));
        setForeground( new Color(000,000,120));
	show();
    } //end init





    	/**
    	 * Only appends a marker string to the text area.
    	 */
    	public void saveFile() {
	    outputArea.append("saveUpdatedFile");
	    
	}//saveFile





} //end
