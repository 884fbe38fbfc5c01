/*
 * Drives the Kara robot through a grid of macro fields, each made of four sub-fields named NW, NE,
 * SW and SE, and marks visited sub-fields with leaves. myProgram runs phase1, which walks until
 * Kara stands on a leaf it has laid, and then phase2. phase2 loops normierePosition, which records
 * the arrival values, classifies the field into a type number and rewrites the bookkeeping so that
 * Kara counts as facing north, and makroSchritt, which dispatches on that type. The step routines
 * for types 3, 5 and 6 read earlier leaves into ruecknr, try exits with
 * betretungsversuchLinks/Rechts, and otherwise fall back to a makroZurueck routine that marks the
 * field and leaves it backwards. All state is shared through public fields, and fertig, set by
 * abschluss, ends the loop.
 */
import unnamed.JavaKaraProgram;

/**
 * The kara object used throughout is not declared here, so it comes from JavaKaraProgram.
 */
public class KaraMaus1 extends JavaKaraProgram{

	/**
	 * Returns true only when Kara ends one field forward on a field without a leaf. With a tree
	 * ahead it turns 180 degrees in place; if the new field holds a leaf it steps back. In both
	 * false cases Kara stands on its starting field facing the opposite way, and the
	 * betretungsversuch methods rely on this reversal.
	 */
	public boolean freeMove(){
		//prüfen, ob möglich und bewegen
		//true bei erfolg, sonst false
		if(kara.treeFront()) {
			turn();
			return false;
		}
		else {
			kara.move();
			if(kara.onLeaf()){
				zurueck();
				return false;
			}
			else{
				return true;
			}
		}
	}

	
	/**
	 * Reports a blocked front field without changing Kara's state: with a tree ahead it returns at
	 * once, and otherwise the step forward, zurueck and turn put Kara back on its field with its
	 * original heading.
	 */
	public boolean leafOrTreeFront(){
		//prüfen, ob das Vorderfeld blockiert ist
		//true, wenn vorne ein Baum steht oder das Feld ein Blatt hat
		if(kara.treeFront()) {
			return true;
		}
		else {
			kara.move();
			if(kara.onLeaf()){
				zurueck();
				turn();
				return true;
			}
			else{
				zurueck();
				turn();
				return false;
			}
		}
	}
	
	
	
	/**
	 * Lets callers mark a sub-field whether or not it already carries a leaf, so marking loops can
	 * run over fields that are already marked.
	 */
	public void markiere(){
		//Blatt legen, wenn noch keines gelegt wurde
		if (!kara.onLeaf()) {
			kara.putLeaf();
		}
	}
	
	/**
	 * Uses the tracking turnRight twice, so karaRichtung follows the turn, for example N to E to
	 * S.
	 */
	public void turn(){
		//kara macht eine 180 Grad Drehung
		turnRight();
		turnRight();
	}
	
	/**
	 * Kara ends one field behind where it started, facing the opposite of its old heading.
	 */
	public void zurueck(){
		//umdrehen und ein Feld zurückgehen
		turn();
		kara.move();
	}
	
	/**
	 * Every left turn in this class must go through here so that karaRichtung stays in step; a
	 * direct kara.turnLeft() would leave the tracked heading wrong.
	 */
	public void turnLeft() {
		//Drehen und die gemerkte Richtung nachführen
		kara.turnLeft();
		karaRichtung = richtungLinks(karaRichtung);
	}
	
	/**
	 * The counterpart of turnLeft; calling kara.turnRight() directly would bypass the heading
	 * bookkeeping.
	 */
	public void turnRight() {
		//Drehen und die gemerkte Richtung nachführen
		kara.turnRight();
		karaRichtung = richtungRechts(karaRichtung);
	}
	
	
	/**
	 * Rotates compass headings and sub-field names clockwise by a quarter turn, so the corners
	 * cycle NW to NE to SE to SW to NW.
	 */
	public String richtungRechts(String dir){
		//Richtung nach einer Rechtsdrehung, keine Bewegung
		//nicht ausdrucksstark, aber kompakt
		//Example Input N Output E
		if (dir == "N") return "E";
		if (dir == "E") return "S";
		if (dir == "S") return "W";
		if (dir == "W") return "N";
		if (dir == "NW") return "NE";
		if (dir == "SW") return "NW";
		if (dir == "NE") return "SE";
		if (dir == "SE") return "SW";
		// Unknown input, including undef itself, gives undef, so an unset heading stays undef
		// through any number of turns.
		return "undef";
	}
	
	/**
	 * The counter-clockwise inverse of richtungRechts; for example NE becomes NW and E becomes N.
	 */
	public String richtungLinks(String dir){
		//Richtung nach einer Linksdrehung, keine Bewegung
		//nicht ausdrucksstark, aber kompakt
		if (dir == "N") return "W";
		if (dir == "E") return "N";
		if (dir == "S") return "E";
		if (dir == "W") return "S";
		if (dir == "NW") return "SW";
		if (dir == "SW") return "SE";
		if (dir == "NE") return "NW";
		if (dir == "SE") return "NE";
		return "undef";
	}
	
	
	/**
	 * Gives the same result as two quarter turns; for example SW becomes NE.
	 */
	public String gegenRichtung(String dir){
		//entgegengesetzte Richtung, keine Bewegung
		if (dir == "N") return "S";
		if (dir == "E") return "W";
		if (dir == "S") return "N";
		if (dir == "W") return "E";
		if (dir == "NW") return "SE";
		if (dir == "SW") return "NE";
		if (dir == "NE") return "SW";
		if (dir == "SE") return "NW";
		return "undef";
	}
	
	
	
	
	/**
	 * Kara's heading as N, E, S or W. The tracking turns update it and nordung resets it to N; it
	 * stays undef until phase1 or a step routine assigns it.
	 */
	public String karaRichtung = "undef";
	/**
	 * The sub-field Kara occupies inside its macro field, as one of NW, NE, SW or SE.
	 */
	public String karaTeilPos = "undef";
	/**
	 * Either Links or Rechts. The betretungsversuch methods set it, and normierePosition reads it
	 * to decide whether Kara must turn left.
	 */
	public String makrofeldSeite = "undef";
	/**
	 * Maps the entry side and heading to the sub-field entered. Example: side Rechts with heading
	 * N gives SE, the right-hand column of the southern row; side Links with heading E gives NW. A
	 * diagonal heading falls through to undef without a message.
	 */
	public String makroTeil(String seite, String dir){
		//Hilfsunterprogramm zum Bestimmen der neuen Teilposition, wenn Kara ein Makrofeld betritt
		if (seite == "Rechts") {
			if (dir == "N") return "SE";
			if (dir == "E") return "SW";
			if (dir == "S") return "NW";
			if (dir == "W") return "NE";
		}
		else if (seite == "Links") {
			if (dir == "N") return "SW";
			if (dir == "E") return "NW";
			if (dir == "S") return "NE";
			if (dir == "W") return "SE";
		}
		else System.out.println("+++ Fehler in makroTeil +++");
		return "undef";
	}
	
	
	
	/**
	 * True while Kara explores forwards. Every successful betretungsversuch sets it, and the
	 * makroZurueck routines clear it; makroSchrittXAFX branches on it.
	 */
	public boolean vorwaerts = true;
	/**
	 * The loop condition of phase2; only abschluss and makroSchritt's type-1 case set it.
	 */
	public boolean fertig = false;
	public boolean test = false; // schaltet die Testausgaben in printSituation() ein
	/**
	 * Selects the routine in makroSchritt. normierePosition sets 2, 3, 5 or 6, and phase1 sets 3
	 * or 5.
	 */
	public int makrofeldTypnummer = 0;
	/**
	 * A copy of makrofeldSeite taken on arrival, because normierePosition then overwrites
	 * makrofeldSeite with Links.
	 */
	public String ankunftsSeite = "undef";
	public String ankunftsRichtung = "undef"; // in normierePosition() gesetzt
	public String ankunftsPos = "undef"; //in normierePosition() gesetzt
	/**
	 * Written by the ruecknummer methods and read by the makroZurueck methods, so a step routine
	 * must compute it before falling back.
	 */
	public int ruecknr = 0; // kann 0..4 sein

	/**
	 * Prints only when test is true; the phase banners printed by its callers appear regardless.
	 */
	public void printSituation(){
		if (test) {
			System.out.println("++printSituation++");
			if (fertig) System.out.println("fertig");
			if (vorwaerts) System.out.println("vorwärts");
			else System.out.println("rückwärts");
			System.out.println("ankunftsRichtung = "+ ankunftsRichtung);
			System.out.println("ankunftsPos = "+ ankunftsPos);
			System.out.println("ankunftsSeite = "+ ankunftsSeite);
			System.out.println("karaRichtung = "+ karaRichtung);
			System.out.println("karaTeilPos = "+ karaTeilPos);
			System.out.println("makrofeldSeite = "+ makrofeldSeite);
			System.out.println("makrofeldTypnummer = "+ makrofeldTypnummer);
			System.out.println("ruecknr = "+ ruecknr);
			System.out.println("+++++++++++++++++++++++++++++++++");
		}
	}
	
	
	/**
	 * Steps into the macro field ahead and probes its sub-fields by trees, laying leaves on the
	 * sub-fields it crosses. Traced through every branch: on true Kara faces its starting heading,
	 * makrofeldSeite is Rechts and vorwaerts is true; on false Kara stands on its starting field
	 * facing the opposite way, with makrofeldSeite Links. karaTeilPos always comes from makroTeil
	 * and the heading at exit.
	 */
	public boolean betretungsversuchRechts(){
		// versucht, das vor Kara liegende Makrofeld auf dessen rechter Seite zu betreten
		// true, wenn das Makrofeld betreten wurde
		// false, wenn Kara ausweichen musste; makrofeldSeite gibt dann die Seite an
		if (!freeMove()){
			//direkt wieder zurückgeworfen
			makrofeldSeite = "Links";
			// freeMove has already reversed Kara, so makroTeil receives the reversed heading.
			karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
			return false;
		}
		// After one step: a tree ahead together with a tree on the left means Kara is in the
		// corner and counts as inside without laying a leaf.
		if (kara.treeFront()) {
			if(kara.treeLeft()) {
				makrofeldSeite = "Rechts";
				karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
				vorwaerts = true;
				return true;
			}
			// The way ahead is blocked, so Kara probes sideways to the left along the tree.
			turnLeft();
			if (freeMove()){
				if (kara.treeRight()){
					kara.putLeaf();
					// Both sub-fields get a leaf: one on the probed field, then one on the field
					// it came from after zurueck.
					zurueck(); //also zurück
					kara.putLeaf();
					// zurueck left Kara facing right of its original heading; this left turn
					// restores the original heading before makroTeil reads it.
					turnLeft();
					makrofeldSeite = "Rechts";
					karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
					vorwaerts = true;
					return true;
				}
				// Back to the original heading to test whether the sideways field also continues
				// forwards.
				turnRight();
				if (freeMove()){
					zurueck(); // und zurück
					kara.putLeaf();
					turnLeft();
					kara.move();
					kara.putLeaf();
					turnLeft();
					makrofeldSeite = "Rechts";
					karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
					vorwaerts = true;
					return true;
				}
				// With heading N, Kara stands on the western field facing S here; turning left,
				// moving east and turning right takes it to the first field facing S, and the move
				// then reaches the starting field.
				turnLeft();
				kara.move(); // ein Feld zurück
				turnRight(); // nun ist die Ursprungsrichtung wiederhergestellt
				kara.move();
				makrofeldSeite = "Links";
				karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
				return false;
			}
			// The failed freeMove left Kara facing right of its original heading; one more right
			// turn faces it backwards, so the move returns to the starting field.
			turnRight();
			kara.move();
			makrofeldSeite = "Links";
			karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
			return false;
		}
		else{
			// No tree ahead after the first step, so Kara tries a second step forwards.
			if (freeMove()){
				if (kara.treeLeft()){
					// A tree on the left one field further means the field behind is the inner
					// edge; Kara steps back to test the other side there.
					zurueck();
					if (kara.treeRight()){
						kara.putLeaf();
						turn();
						makrofeldSeite = "Rechts";
						karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
						vorwaerts = true;
						return true;
					}
					// Kara faces backwards after zurueck, so turning right faces it left of the
					// original heading.
					turnRight();
					if (freeMove()){
						kara.putLeaf();
						zurueck();
						kara.putLeaf();
						turnLeft();
						makrofeldSeite = "Rechts";
						karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
						vorwaerts = true;
						return true;
					}
					// Restores the backward heading and returns to the starting field, matching
					// the false-return rule.
					turnRight();
					kara.move();
					makrofeldSeite = "Links";
					karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
					return false;
				}
				else {
					// Moves sideways to the left of the second field to look for the field's
					// boundary there.
					turnLeft(); // linke Seite in Bewegungsrichtung
					if(freeMove()){
						if(kara.treeLeft()){
							zurueck();
							// From the left-hand field Kara faces right after zurueck; turning
							// right and moving returns it to the first field, where it lays a leaf
							// and turns to face forwards.
							turnRight();
							kara.move();
							kara.putLeaf();
							turn();
							makrofeldSeite = "Rechts";
							karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
							vorwaerts = true;
							return true;
						}
						turnLeft();
						if(freeMove()){
							kara.putLeaf();
							turnLeft();
							kara.move();
							kara.putLeaf();
							turnLeft();
							makrofeldSeite = "Rechts";
							karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
							vorwaerts = true;
							return true;
						}
						// Retraces three fields, the sideways field, the second field and the
						// first field, and ends on the starting field facing backwards.
						turnRight();
						kara.move(); // ein Feld zurück
						turnRight();
						kara.move();
						kara.move();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
						return false;
					}
					// Kara faces right after the failed freeMove; turning right faces it backwards
					// for the two moves to the start.
					turnRight(); //zurück
					kara.move();
					kara.move();
					makrofeldSeite = "Links";
					karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
					return false;
				}
			}
			else {
				// zurückgeworfen, an der anderen Seite vorbei
				kara.move();
				makrofeldSeite = "Links";
				karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
				return false;
			}
		}
	}



	/**
	 * Mirrors betretungsversuchRechts with every turn and side swapped: on true Kara faces its
	 * starting heading with makrofeldSeite Links, and on false it stands on its starting field
	 * facing backwards with makrofeldSeite Rechts.
	 */
	public boolean betretungsversuchLinks(){
		// versucht, das vor Kara liegende Makrofeld auf dessen linker Seite zu betreten
		// true, wenn das Makrofeld betreten wurde
		// false, wenn Kara ausweichen musste; makrofeldSeite gibt dann die Seite an
		if (!freeMove()){
			//direkt wieder zurückgeworfen
			makrofeldSeite = "Rechts";
			// This early return sets makrofeldSeite but leaves karaTeilPos as it was.
			return false;
		}
		if (kara.treeFront()) {
			if(kara.treeRight()) {
				makrofeldSeite = "Links";
				karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
				vorwaerts = true;
				return true;
			}
			turnRight();
			if (freeMove()){
				if (kara.treeLeft()){
					kara.putLeaf();
					zurueck(); //also zurück
					kara.putLeaf();
					turnRight();
					makrofeldSeite = "Links";
					karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
					vorwaerts = true;
					return true;
				}
				turnLeft();
				if (freeMove()){
					zurueck(); // und zurück
					kara.putLeaf();
					turnRight();
					kara.move();
					kara.putLeaf();
					turnRight();
					makrofeldSeite = "Links";
					karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
					vorwaerts = true;
					return true;
				}
				turnRight();
				kara.move(); // ein Feld zurück
				turnLeft();
				kara.move();
				makrofeldSeite = "Rechts";
				karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
				return false;
			}
			turnLeft();
			kara.move();
			makrofeldSeite = "Rechts";
			karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
			return false;
		}
		else{
			// With no tree ahead after one step, Kara tries a second step, as in the right-hand
			// version.
			if (freeMove()){
				if (kara.treeRight()){
					zurueck();
					if (kara.treeLeft()){
						kara.putLeaf();
						turn();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
						vorwaerts = true;
						return true;
					}
					turnLeft();
					if (freeMove()){
						kara.putLeaf();
						zurueck();
						kara.putLeaf();
						turnRight();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
						vorwaerts = true;
						return true;
					}
					turnLeft();
					kara.move();
					makrofeldSeite = "Rechts";
					karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
					return false;
				}
				// Probes the field to the right of the second field, mirroring the left probe in
				// betretungsversuchRechts.
				turnRight(); // rechte Seite in Bewegungsrichtung
				if(freeMove()){
					if(kara.treeRight()){
						zurueck();
						turnLeft();
						kara.move();
						kara.putLeaf();
						turn();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
						vorwaerts = true;
						return true;
					}
					turnRight();
					if(freeMove()){
						kara.putLeaf();
						turnRight();
						kara.move();
						kara.putLeaf();
						turnRight();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
						vorwaerts = true;
						return true;
					}
					turnLeft();
					kara.move(); // ein Feld zurück
					turnLeft();
					kara.move();
					kara.move();
					makrofeldSeite = "Rechts";
					karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
					return false;
				}
				// Kara faces left after the failed freeMove; one more left turn faces it backwards
				// for the two moves home.
				turnLeft(); // zurück
				kara.move();
				kara.move();
				makrofeldSeite = "Rechts";
				karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
				return false;
			}
			else {
				// zurückgeworfen, an der anderen Seite vorbei
				kara.move();
				makrofeldSeite = "Rechts";
				karaTeilPos = makroTeil(makrofeldSeite, karaRichtung);
				return false;
			}
		}
	}



	/**
	 * Setting fertig stops phase2 only when its loop condition is next checked; the current step
	 * routine finishes first.
	 */
	public void abschluss(){
		//Abbruchbedingung
		fertig = true;
		System.out.println("%%%%%% fertig! %%%%%%%");
	}


	/**
	 * Rotates the arrival values by the turn that would bring Kara from its heading to N. Example:
	 * with karaRichtung E, ankunftsRichtung E becomes N and ankunftsPos NW becomes SW.
	 */
	public void nordung(){
		//rechnet Ankunftsrichtung und -position so um, dass Kara als nach Norden blickend gilt
		if (karaRichtung == "N"){ // keine Umrechnung nötig
			karaTeilPos = "SW";
		}
		else if (karaRichtung == "E"){
			ankunftsRichtung = richtungLinks(ankunftsRichtung);
			ankunftsPos = richtungLinks(ankunftsPos);
		}
		else if (karaRichtung == "S"){
			ankunftsRichtung = gegenRichtung(ankunftsRichtung);
			ankunftsPos = gegenRichtung(ankunftsPos);
		}
		else if (karaRichtung == "W") {
			ankunftsRichtung = richtungRechts(ankunftsRichtung);
			ankunftsPos = richtungRechts(ankunftsPos);
		}
		else {
			// Without a valid heading the arrival values, karaRichtung and karaTeilPos are all
			// left unchanged.
			System.out.println("Fehler in nordung, keine Richtung");
			return;
		}
		karaRichtung = "N";
		karaTeilPos = "SW";
	}
	
	/**
	 * Saves the arrival values before any turn, so they describe Kara as it entered. It then
	 * classifies the field by trees as type 2, 3, 5 or 6, and finally calls nordung with the
	 * heading Kara ends up with.
	 */
	public void normierePosition(){
		// merkt sich die Ankunftswerte, bringt Kara auf die normierte Position
		// und bestimmt den Typ des Makrofeldes
		ankunftsSeite = makrofeldSeite;
		ankunftsRichtung = karaRichtung;
		ankunftsPos = karaTeilPos;
		// Turning left makes a right-side arrival look like a left-side one, so one set of probes
		// below serves both. Example: heading N becomes W.
		if (makrofeldSeite == "Rechts"){
			turnLeft();
			makrofeldSeite = "Links";
		}
		else if (makrofeldSeite == "Links"){
			// bleibt
		}
		else{
			System.out.println("Fehler in normierePosition, makrofeldSeite = " + makrofeldSeite);
			return;
		}
		if(kara.treeFront()) {
			// Tree ahead and tree to the right gives type 2, with no movement.
			if(kara.treeRight()) {
				makrofeldTypnummer = 2;
			}
			else {
				// Looks one field to the right and returns. zurueck and turnRight restore both the
				// field and the heading, so only the type number changes.
				turnRight();
				kara.move();
				if(kara.treeLeft()) {makrofeldTypnummer = 3;}
				else {makrofeldTypnummer = 5;}
				zurueck();
				turnRight();
			}
		}
		else {
			if(kara.treeRight()){
				kara.move();
				if(kara.treeRight()) {
					turnRight();
					makrofeldTypnummer = 3;
				}
				else {
					// Here Kara moves two fields and ends facing back along its entry line, a
					// right turn and a move from where the forward step ended.
					turnRight();
					kara.move();
					turnRight();
					makrofeldTypnummer = 5;
				}
			}
			else {
				kara.move();
				if(kara.treeRight()) {
					turnRight();
					makrofeldTypnummer = 5;
				}
				else {
					turnRight();
					makrofeldTypnummer = 6;
				}
			}
		}
		// nordung must run last because it rotates the arrival values using the heading Kara ends
		// with.
		nordung();
	}
	
	
	/**
	 * Walks a clockwise square, forwards, right, back and left, marking each of the four fields.
	 * Four right turns and four moves return Kara to the start with its original heading.
	 */
	public void makroBlockiereFFFF(){
		// markiert die vier Teilfelder des Makrofeldes
		markiere();
		kara.move();
		markiere();
		turnRight();
		kara.move();
		markiere();
		turnRight();
		kara.move();
		markiere();
		turnRight();
		kara.move();
		turnRight();
	}


	/**
	 * Reads the leaves on the current field and the field ahead as two bits: both give 4, only the
	 * current gives 3, only the one ahead gives 1, neither gives 2. The move, zurueck and turn
	 * restore position and heading, and 0 is never returned.
	 */
	int ruecknummerFFFF(){
		// bestimmt anhand der gelegten Blätter, von wo das Makrofeld betreten wurde
		if(kara.onLeaf()){
			kara.move();
			if(kara.onLeaf()){
				zurueck();
				turn();
				return 4;
			}
			zurueck();
			turn();
			return 3;
		}
		kara.move();
		if(kara.onLeaf()){
			zurueck();
			turn();
			return 1;
		}
		zurueck();
		turn();
		return 2;		
	}
	
	
	
	/**
	 * After every sub-field is marked, Kara leaves through the exit that ruecknr selects. Where
	 * trees block that exit it calls abschluss; otherwise it overwrites karaRichtung with N, the
	 * frame nordung set up, along with the matching sub-field and side.
	 */
	public void makroZurueckFFFF(){
		//Makrofeld sperren und in der Rückrichtung verlassen
		makroBlockiereFFFF();
		vorwaerts = false;
		switch (ruecknr) {
			case 1:
				// Exit 1 tries straight ahead first; if a tree blocks it, Kara shifts one field
				// right and tries again.
				kara.move();
				if(kara.treeFront()){
					turnRight();
					kara.move();
					turnLeft();
					if(kara.treeFront()){
						abschluss();
					}
					else {
						kara.move();
						karaTeilPos = "SE";
						karaRichtung = "N";
						makrofeldSeite = "Rechts";
					}
				}
				else{
					kara.move();
					karaTeilPos = "SW";
					karaRichtung = "N";
					makrofeldSeite="Links";
				}
				break;
			case 2:
				// Exit 2 starts one field to the right and falls back one field left if a tree
				// blocks it.
				turnRight();
				kara.move();
				if(kara.treeFront()){
					turnLeft();
					kara.move();
					turnRight();
					if(kara.treeFront()){
						abschluss();
					}
					else{
						kara.move();
						makrofeldSeite = "Links";
						karaTeilPos = "SW";
						karaRichtung = "N";
					}
				}
				else{
					karaTeilPos = "SE";
					karaRichtung = "N";
					makrofeldSeite = "Rechts";
					kara.move();
				}
				break;
			case 3:
				turnRight();
				// A tree on the right after the turn means the nearer exit is closed, so Kara
				// tries from the next field.
				if(kara.treeRight()){// rechts blockiert
					kara.move();
					turnRight();
					if(kara.treeFront()){
						abschluss();
					}
					else{
						kara.move();
						karaTeilPos = "SW";
						karaRichtung = "N";
						makrofeldSeite = "Links";
					}
				}
				else{
					turnRight();
					kara.move();
					karaTeilPos = "SE";
					karaRichtung = "N";
					makrofeldSeite = "Rechts";
				}
				break;
			case 4:
				// Exit 4 tries the left side first, then the field ahead, and finishes when both
				// have trees.
				if(!kara.treeLeft()){ // offen
					turnLeft();
					kara.move();
					karaTeilPos = "SW";
					karaRichtung = "N";
					makrofeldSeite = "Links";
				}
				else{
					kara.move();
					if(!kara.treeLeft()){
						turnLeft();
						kara.move();
						karaTeilPos = "SE";
						karaRichtung = "N";
						makrofeldSeite = "Rechts";
					}
					else {abschluss();}
				}
				break;
			// ruecknr 0 or any other value leaves Kara on the marked field without moving.
			default:
				break;
		}
	}
	
	
	/**
	 * Tries the exits one after another, starting from where ruecknr says Kara came in. Each
	 * failed attempt leaves Kara reversed on its sub-field, and a turnLeft, move, turnLeft moves
	 * it to the next sub-field with the same outward heading. Example: facing W, a failure leaves
	 * it facing E; after turning left to N, moving and turning left, it faces W again one field
	 * north. If every attempt fails, makroZurueckFFFF runs.
	 */
	public void makroSchrittFFFF(){
		//versucht nacheinander die Ausgänge des Makrofeldes, sonst zurück
		System.out.println("+++ makroSchrittFFFF +++");
		ruecknr = ruecknummerFFFF();
		switch (ruecknr) {
			case 0:
				// ruecknummerFFFF returns only 1 to 4, so this branch is reached only if that
				// method changes.
				System.out.println("ruecknummerFFFF undefiniert = "+ ruecknr);
				break;
			case 1:
				turnLeft();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				kara.move();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				turnLeft();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				makroZurueckFFFF();
				break;
			case 2:
				turnLeft();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				turnLeft();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				kara.move();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				makroZurueckFFFF();
				break;
			case 3:
				turnLeft();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				turnLeft();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				turnLeft();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				// Case 3 first moves one field and turns right so that makroZurueckFFFF starts
				// from the field and heading it expects.
				kara.move();
				turnRight();
				makroZurueckFFFF();
				break;
			case 4:
				kara.move();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				turnLeft();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				turnLeft();
				if(betretungsversuchLinks()){
					return;
				}
				turnLeft();
				kara.move();
				turnLeft();
				if(betretungsversuchRechts()){
					return;
				}
				makroZurueckFFFF();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Checks up to three fields, the current one, the one to its right and the field ahead of
	 * that, and returns 3, 4, 2, 1 or 0 when none carries a leaf. Every path ends with zurueck and
	 * turns that bring Kara back to its starting field and heading.
	 */
	int ruecknummerXFFF(){
		// bestimmt anhand der gelegten Blätter, von wo das Makrofeld betreten wurde
		if(kara.onLeaf()){
			turnRight();
			kara.move();
			if(kara.onLeaf()){
				zurueck();
				turnRight();
				return 3;
			}
			zurueck();
			turnRight();
			return 4;
		}
		turnRight();
		kara.move();
		if(kara.onLeaf()){
			zurueck();
			turnRight();
			return 2;
		}
		turnLeft();
		kara.move();
		if(kara.onLeaf()){
			zurueck();
			turnRight();
			kara.move();
			turnRight();
			return 1;
		}
		zurueck();
		turnRight();
		kara.move();
		turnRight();
		return 0;
	}
	
	
	
	/**
	 * Marks the three open sub-fields, then leaves through the exit chosen by ruecknr or calls
	 * abschluss when trees block it. In case 2 the fallback exit sets makrofeldSeite only.
	 */
	void makroZurueckXFFF(){
		//Makrofeld sperren und in der Rückrichtung verlassen
		System.out.println("makroZurueckXFFF()");
		makroBlockiereXFFF();
		vorwaerts = false;
		switch (ruecknr) {
			case 0:
				System.out.println("Fehler case 0 in makroBlockiereXFFF, ruecknr = " + ruecknr);
				break;
			case 1:
				turnRight();
				kara.move();
				turnLeft();
				kara.move();
				if(kara.treeFront()){
					abschluss();
				}
				else {
					kara.move();
					karaTeilPos = "SE";
					karaRichtung = "N";
					makrofeldSeite = "Rechts";
				}
				break;
			case 2:
				turnRight();
				kara.move();
				if(kara.treeFront()){
					turnLeft();
					kara.move();
					turnRight();
					if(kara.treeFront()){
						abschluss();
					}
					else{
						kara.move();
						makrofeldSeite = "Links";
					}
				}
				else{
					kara.move();
					karaTeilPos = "SE";
					karaRichtung = "N";
					makrofeldSeite = "Rechts";
				}
				break;
			case 3:
				turnRight();
				if (kara.treeRight()) {
					kara.move();
					turnRight();
					if (kara.treeFront()) {
						abschluss();
					} else {
						kara.move();
						karaTeilPos = "SW";
						karaRichtung = "N";
						makrofeldSeite = "Links";
					}
				} else {
					turnRight();
					kara.move();
					karaTeilPos = "SE";
					karaRichtung = "N";
					makrofeldSeite = "Rechts";
				}
				break;
			case 4:
				if(!kara.treeLeft()){
					turnLeft();
					kara.move();
					karaTeilPos = "SW";
					karaRichtung = "N";
					makrofeldSeite = "Links";
				}
				else{
					abschluss();
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Marks the current field, the field to its right and the field ahead of that. The trailing
	 * zurueck, turns and move bring Kara back to its start and heading.
	 */
	void makroBlockiereXFFF(){
		// markiert die freien Teilfelder des Makrofeldes
		markiere();
		turnRight();
		kara.move();
		markiere();
		turnLeft();
		kara.move();
		markiere();
		zurueck();
		turnRight();
		kara.move();
		turnRight();
	}
	
	
	/**
	 * For each ruecknr, ankunftsRichtung in the north frame chooses the order of exits to try.
	 * Exactly one direction per case goes straight to makroZurueckXFFF: E for 1, S for 2, W for 3
	 * and N for 4. Between attempts the same turnLeft, move, turnLeft sidestep as in
	 * makroSchrittFFFF moves Kara along the boundary.
	 */
	public void makroSchrittXFFF(){
		System.out.println("+++ makroSchrittXFFF +++");
		// versucht je nach Ankunftsrichtung die Ausgänge des Makrofeldes, sonst zurück
		ruecknr = ruecknummerXFFF();
		switch (ruecknr) {
			case 0:
				System.out.println("Fehler ruecknr=0 in makroSchrittXFFF");
				break;
			case 1:
				if (ankunftsRichtung == "N" ){
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "W" ){
					turn();
					if(betretungsversuchRechts()){
						return;
					}
					turnRight();
					kara.move();
					turnRight();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "S" ){
					// From exit 1 with arrival S, Kara first moves diagonally to the far sub-field
					// before trying the exits.
					turnRight();
					kara.move();
					turnLeft();
					kara.move();
					turnRight();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "E" ){
					makroZurueckXFFF();
				}
				else System.out.println("Fehler in makroSchrittXFFF, case 1");
				break;
			case 2:
				if (ankunftsRichtung == "E" ){
					turnRight();
					kara.move();
					turnLeft();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					// Before falling back, Kara walks to the sub-field and heading that
					// makroZurueckXFFF's case for this ruecknr starts from.
					kara.move();
					turnRight();
					kara.move();
					turnRight();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "N" ){
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					kara.move();
					turnLeft();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					kara.move();
					turnRight();
					kara.move();
					turnRight();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "W" ){
					turnRight();
					kara.move();
					turnRight();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					kara.move();
					turnLeft();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					kara.move();
					turnRight();
					kara.move();
					turnRight();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "S" ){
					makroZurueckXFFF();
				}
				else System.out.println("Fehler in makroSchrittXFFF, case 2");
				break;
			case 3:
				if (ankunftsRichtung == "S" ){
					turnRight();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					turnRight();
					kara.move();
					turnRight();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnRight();
					kara.move();
					turnRight();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "E" ){
					turnRight();
					kara.move();
					turnLeft();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					kara.move();
					turnRight();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "N" ){
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					kara.move();
					turnLeft();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					kara.move();
					turnRight();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "W" ){
					makroZurueckXFFF();
				}
				else System.out.println("Fehler in makroSchrittXFFF, case 3");
				break;
			case 4:
				if (ankunftsRichtung == "W" ){
					turn();
					if(betretungsversuchRechts()){
						return;
					}
					turnRight();
					kara.move();
					turnRight();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnRight();
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "S" ){
					turnRight();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					turnRight();
					kara.move();
					turnRight();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "E" ){
					turnRight();
					kara.move();
					turnLeft();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					makroZurueckXFFF();
				}
				else if (ankunftsRichtung == "N" ){
					makroZurueckXFFF();
				}
				else {
					System.out.println("Fehler in makroSchrittXFFF, case 4");
					System.out.println("ankunftsRichtung =" + ankunftsRichtung);
				}
				break;
			default:
				break;
		}
	}
	
	
	
	/**
	 * Checks only the current field and the field to its right, returning 3, 4, 2 or 0. It never
	 * returns 1, and the makroSchrittXXFF case 1 reports an error.
	 */
	public int ruecknummerXXFF() {
		// bestimmt anhand der gelegten Blätter, von wo das Makrofeld betreten wurde
		if(kara.onLeaf()){
			turnRight();
			kara.move();
			if(kara.onLeaf()){
				zurueck();
				turnRight();
				return 3;
			}
			zurueck();
			turnRight();
			return 4;
		}
		turnRight();
		kara.move();
		if(kara.onLeaf()){
			zurueck();
			turnRight();
			return 2;
		}
		zurueck();
		turnRight();
		return 0;
	}


	
	
	/**
	 * Marks whichever of the two fields checked by ruecknummerXXFF is still free. When the current
	 * field already has a leaf, Kara visits the right-hand field and comes back with its heading
	 * restored.
	 */
	public void makroBlockiereXXFF(){
		// markiert die freien Teilfelder des Makrofeldes
		if (kara.onLeaf()) {
			turnRight();
			kara.move();
			if(!kara.onLeaf()) kara.putLeaf();
			zurueck();
			turnRight();
		}else{
			kara.putLeaf();
		}
	}
	

	/**
	 * ruecknr 0 and 1 only print a message and leave Kara in place. Values above 4 match no case
	 * and do nothing.
	 */
	public void makroZurueckXXFF(){
		//Makrofeld sperren und in der Rückrichtung verlassen
		makroBlockiereXXFF();
		vorwaerts = false;
		switch (ruecknr) {
			case 0:
				System.out.println("Fehler case 0 in makroBlockiereXXFF, ruecknr = " + ruecknr);
				break;
			case 1:
				System.out.println("Fehler case 1 (unzulaessige Rueckrichtung) in makroBlockiereXXFF, ruecknr = " + ruecknr);
				break;
			case 2:
				turnRight();
				kara.move();
				if(!kara.treeFront()) {
					kara.move();
					karaTeilPos = "SE";
					karaRichtung = "N";
					makrofeldSeite = "Rechts";
				}
				else abschluss();
				break;
			case 3:
				turnRight();
				// With no tree on the right, Kara turns right again and leaves at once through
				// side Rechts.
				if(!kara.treeRight()){
					turnRight();
					kara.move();
					karaTeilPos = "SE";
					karaRichtung="N";
					makrofeldSeite = "Rechts";
				}
				else {
					kara.move();
					if(!kara.treeRight()){
						turnRight();
						kara.move();
						karaTeilPos = "SW";
						karaRichtung = "N";
						makrofeldSeite="Links";
					}
					else abschluss();
				}
				break;
			case 4:
				if (!kara.treeLeft()) {
					turnLeft();
					kara.move();
					karaTeilPos = "SW";
					karaRichtung = "N";
					makrofeldSeite = "Links";
				}
				else{
					abschluss();
				}
				break;
		}
	}
	
	
	/**
	 * Arrival S is reported as an error in cases 2, 3 and 4. Otherwise one direction per case goes
	 * straight back: E for 2, W for 3, N for 4. The rest try exits in sequence and fall back to
	 * makroZurueckXXFF.
	 */
	public void makroSchrittXXFF(){
		System.out.println("+++ makroSchrittXXFF +++");
		// versucht je nach Ankunftsrichtung die Ausgänge des Makrofeldes, sonst zurück
		ruecknr = ruecknummerXXFF();
		switch (ruecknr) {
			case 0:
				System.out.println("Fehler ruecknr=0 in makroSchrittXXFF");
				break;
			case 1:
				System.out.println("Fehler ruecknr=1 = Nord in makroSchrittXXFF");
				break;
			case 2:
				if (ankunftsRichtung == "E" ){
					makroZurueckXXFF();
				}
				else if (ankunftsRichtung == "N" ){
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					makroZurueckXXFF();
				}
				else if (ankunftsRichtung == "W" ){
					turnRight();
					kara.move();
					turnRight();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					makroZurueckXXFF();
				}
				else if (ankunftsRichtung == "S" ){
					System.out.println("Fehler in makroSchrittXXFF, case 2 ankunft=S");
				}
				else System.out.println("Fehler in makroSchrittXXFF, case 2 ankunft falsch");
				break;
			case 3:
				if (ankunftsRichtung == "S" ){
					System.out.println("Fehler in makroSchrittXXFF, case 3 ankunft=S");
				}
				else if (ankunftsRichtung == "E" ){
					turnRight();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					// Before the fallback Kara moves on and turns right to the field and heading
					// that makroZurueckXXFF's case 3 expects.
					kara.move();
					turnRight();
					makroZurueckXXFF();
				}
				else if (ankunftsRichtung == "N" ){
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					kara.move();
					turnRight();
					makroZurueckXXFF();
				}
				else if (ankunftsRichtung == "W" ){
					makroZurueckXXFF();
				}
				else System.out.println("Fehler in makroSchrittXXFF, case 3");
				break;
			case 4:
				if (ankunftsRichtung == "W" ){
					turn();
					if(betretungsversuchRechts()){
						return;
					}
					turnRight();
					kara.move();
					turnRight();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnRight();
					makroZurueckXXFF();
				}
				else if (ankunftsRichtung == "S" ){
					System.out.println("Fehler in makroSchrittXXFF, case 4, ankunft=S");
				}
				else if (ankunftsRichtung == "E" ){
					turnRight();
					kara.move();
					if(betretungsversuchRechts()){
						return;
					}
					turnLeft();
					if(betretungsversuchLinks()){
						return;
					}
					turnLeft();
					kara.move();
					turnLeft();
					if(betretungsversuchRechts()){
						return;
					}
					makroZurueckXXFF();
				}
				else if (ankunftsRichtung == "N" ){
					makroZurueckXXFF();
				}
				else System.out.println("Fehler in makroSchrittXXFF, case 4");
				break;
			default:
				break;
		}
	}
	

	
	/**
	 * Going forwards, Kara tries to continue on the side it arrived on. If that fails it switches
	 * to backwards mode, marks its field and leaves the other way, or finishes when a tree blocks
	 * it. Going backwards, a leaf already on the field ends the run.
	 */
	public void makroSchrittXAFX(){
		System.out.println("+++ makroSchrittXAFX +++");
		//vorwärts: Betretungsversuch auf der Ankunftsseite
		//rückwärts: Feld markieren und in Gegenrichtung verlassen
		if (vorwaerts){
			if (ankunftsSeite == "Links") {
				turnLeft();
				// A failed attempt leaves Kara reversed on its field, so the following right turn
				// sets its outgoing heading from that reversed heading.
				if (!betretungsversuchLinks()) {
					vorwaerts = false;
					markiere();
					turnRight();
					if (kara.treeFront()) {
						abschluss();
					} else {
						kara.move();
						makrofeldSeite = "Rechts";
						karaTeilPos = "NW";
					}
				}
			} else { // ankunftsSeite != "Links"
				// Any arrival side other than Links, including undef, is handled as the right
				// side.
				turn();
				if (!betretungsversuchRechts()) {
					vorwaerts = false;
					markiere();
					turnLeft();
					if (kara.treeFront()) {
						abschluss();
					} else {
						kara.move();
						makrofeldSeite = "Links";
						karaTeilPos = "SE";
					}
				}
			}
		}
		else { // rückwärts
			if (kara.onLeaf()){
				abschluss();
			}
			else { markiere();
				// Arrival N leaves via a left turn; every other arrival direction turns around.
				if (ankunftsRichtung == "N"){
					turnLeft();
					if (kara.treeFront()) {
						abschluss();
					} else {
						kara.move();
						makrofeldSeite = "Links";
						karaTeilPos = "SE";
					}
				} else {
					turn();
					if (kara.treeFront()) {    
						abschluss();
					}
					else{
						kara.move();
						makrofeldSeite = "Rechts";
						karaTeilPos = "NW";
					}
				}
			}
		} //else vorwaerts
	}
	
	
	public void phase1(){
		// Kara sucht das erste Makrofeld und legt dort ein Blatt
		while (!kara.onLeaf()){
			while(!kara.treeFront()){
				kara.move();
			}
			// Kara steht vor einem Baum
			if (kara.treeLeft()) {
				kara.putLeaf();
				// Trees ahead, left and right: turning right lets treeRight test the field behind,
				// and trees on all four sides end the run.
				if (kara.treeRight()){
					turnRight();
					if(kara.treeRight()){
						abschluss(); 
					}
					else {
						// Looks at the next sub-field to choose type 3 or 5. zurueck and turn
						// leave Kara on its leaf facing away from the first tree.
						turnRight();
						kara.move();
						if (kara.treeLeft()) {
							makrofeldTypnummer = 3; //XXFF
						}
						else {
							makrofeldTypnummer = 5; //XFFF
						}
						zurueck();
						turn();
						karaTeilPos = "NW";
						karaRichtung = "S";
						makrofeldSeite = "Rechts"; 
					}
				} //treeRight()
				
				else {
					turnRight();
					karaTeilPos = "SW";
					karaRichtung = "E"; 
					makrofeldSeite = "Rechts";
				}
			}
			else // kein Baum links
			{
				turnLeft();
				kara.move();
				// Follows the tree on its right until that tree ends or a tree blocks the way
				// ahead.
				while (kara.treeRight() & !kara.treeFront()) {
					kara.move();
				}
				// The tree line has ended, so Kara turns right around it and the outer loop
				// searches again without a leaf.
				if (!kara.treeRight()) {
					turnRight();
				}
				else {
					kara.putLeaf();
					turn();
					makrofeldTypnummer = 3; //XXFF
					karaTeilPos = "SW";
					karaRichtung = "E";
					makrofeldSeite = "Rechts";
				}
			}
		}
		System.out.println("+++ Ende phase1 +++");
		printSituation();
	}

	/**
	 * Expects phase1 to have set makrofeldSeite, karaRichtung and karaTeilPos, because
	 * normierePosition copies them and does nothing useful with undef.
	 */
	public void phase2(){
		System.out.println( "+++ Beginn von phase2 +++");
		vorwaerts = true;
		while (!fertig){
			normierePosition();
			System.out.println("+++ in phase2 nach normierePosition() +++");
			printSituation();
			makroSchritt();
			System.out.println("+++ in phase2 nach makroSchritt +++");
			printSituation();
		}
	}
	
	
	/**
	 * Type numbers other than 1, 2, 3, 5 and 6 do nothing, and only type 1 sets fertig here.
	 */
	public void makroSchritt(){
		switch (makrofeldTypnummer) {
			case 1:
				// unbearbeitet
				System.out.println("makrofeldTypnummer 1  Fehler in makroSchritt");
				fertig = true;
				break;
			case 2:
				System.out.println("makrofeldTypnummer 2 X(X|F)FX");
				makroSchrittXAFX();
				break;
			case 3:
				System.out.println("makrofeldTypnummer 3 XXFF");
				makroSchrittXXFF();
				break;
			case 5:
				System.out.println("makrofeldTypnummer 5 XFFF");
				makroSchrittXFFF();
				break;
			case 6:
				System.out.println("makrofeldTypnummer 6 FFFF");
				makroSchrittFFFF();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Resetting fertig lets a second run loop again. phase1 must run first because it supplies the
	 * side, heading and type that phase2 reads.
	 */
	public void myProgram(){
		fertig = false;
		phase1();
		phase2();
		abschluss();
	}
	
	
	
	
}
