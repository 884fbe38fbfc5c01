/*
 * Steers Kara through a maze of trees that is treated as a grid of two-by-two macrofields, and
 * lays leaves on visited cells so that freeMove refuses to enter them, just as it refuses a tree.
 * phase1 marks the start cell and places Kara so that its side, quadrant and heading are known;
 * phase2 then alternates normierePosition and makroSchritt until abschluss sets fertig. The fields
 * karaRichtung, karaTeilPos and makrofeldSeite carry Kara's state from one step to the next.
 * normierePosition rotates the saved arrival data so that each macrofield is handled as if Kara
 * faced N on its SW cell. Each per-type step reads the leaf pattern into ruecknr, tries the
 * betretungsversuch methods wall by wall, and falls back to a makroZurueck method that leaves
 * through the side ruecknr names.
 */
import unnamed.JavaKaraProgram;

public class KaraMaus2 extends JavaKaraProgram{

	/* globale Variablen ------------------------------------------------------*/
	/*                                                      Beschreibung         */
	/* ------------------------------------------------------------------------- */

	/* Teile des Labyrinths:                                 ┌────────┬────────┐  */
	/* ---------------------                                │   NW   │   NE   │  */
	/*                                                      │        │        │  */
	/*                                                      ├────────┼────────┤  */
	/*                                                      │   SW   │   SE   │  */
	/*                                                      │        │        │  */
	/*                                                      └────────┴────────┘  */
	public String karaRichtung = "undef";                      // N, NE, E, SE, S, SW, W, NW
	/**
	 * Quadrant of the current macrofield Kara stands on, using the same labels as the diagram;
	 * makroTeil derives it from side and heading, and nordung resets it to SW.
	 */
	public String karaTeilPos = "undef";                       // NW, SW, NE, SE
	/**
	 * Half of the macrofield Kara entered, seen from its heading; normierePosition turns a Rechts
	 * arrival left and rewrites it as Links before probing.
	 */
	public String makrofeldSeite = "undef";                    // Links, Rechts

	/*  Abkürzungen von Funktionen                         Beschreibung         */
	/* --------------------------------------------------------------------------*/
	public boolean freeMove() {
		// Steps forward only onto a free cell without a leaf. A tree turns Kara around on the
		// spot, and a leaf sends it back with zurueck, so in both false cases Kara stands on its
		// original cell facing the opposite way. Callers rely on that reversal; a true result
		// means Kara moved one cell and kept its heading.
		if (super.kara.treeFront()) {
			turn();
			return false;
		};
		super.kara.move();
		if (super.kara.onLeaf()) {
			zurueck();
			return false;
		};
		return true;
	}; // freeMove

	/**
	 * Reports whether the cell ahead is blocked by a tree or a leaf. The probe step is undone by
	 * zurueck and turn, so Kara ends on the same cell with the same heading; for example, facing E
	 * it steps east, turns to W, steps back and turns to E again.
	 */
	public boolean leafOrTreeFront() {
		if (super.kara.treeFront()) {
			return true;
		} else {
			super.kara.move();
			if (super.kara.onLeaf()) {
				zurueck();
				turn();
				return true;
			};
			zurueck();
			turn();
			return false;
		} // then else
	};  // leafOrTreeFront

	/**
	 * Lays a leaf only when the cell has none, so marking a cell twice is harmless and no second
	 * leaf is ever put there.
	 */
	public void markiere() {
		if (! super.kara.onLeaf()) {
			super.kara.putLeaf();
		}; // then
	}; // markiere

	/**
	 * Half turn built from two turnRight calls, so karaRichtung is rotated twice as well; N
	 * becomes E and then S.
	 */
	public void turn() {
		turnRight();
		turnRight();
	}; // turn

	/**
	 * After a forward move, this returns Kara to the previous cell, now facing the way it came
	 * from.
	 */
	public void zurueck() {
		turn();
		super.kara.move();
	}; // zurueck

	/**
	 * Turns the robot and applies the same quarter turn to karaRichtung, so the tracked heading
	 * stays in step with the real one; a heading of undef stays undef.
	 */
	public void turnLeft() {
		super.kara.turnLeft();
		karaRichtung = richtungLinks(karaRichtung);
	}; // turnLeft 

	/**
	 * Right-hand counterpart of turnLeft, which keeps karaRichtung rotating with the robot.
	 */
	public void turnRight() {
		super.kara.turnRight();
		karaRichtung = richtungRechts(karaRichtung);
	}; // turnRight 

	/*  Drehung nach Rechts                            Beschreibung             */
	/* ---------------------------------------------------------------------------*/
	public String richtungRechts (String richtung) {
		// Clockwise quarter turn for both headings and quadrants: N to E and so on, and around the
		// macrofield NW to NE to SE to SW to NW. Any other input, including undef, maps to undef.
		if (richtung == "N") {
			return "E";
		};
		if (richtung == "E") {
			return "S";
		};
		if (richtung == "S") {
			return "W";
		};
		if (richtung == "W") {
			return "N";
		};
		if (richtung == "NW") {
			return "NE";
		};
		if (richtung == "SW") {
			return "NW";
		};
		if (richtung == "NE") {
			return "SE";
		};
		if (richtung == "SE") {
			return "SW";
		};
		return "undef";
	};// richtungRechts

	/*  Drehung nach Links                                Beschreibung      */
	/* ----------------------------------------------------------------------*/
	public String richtungLinks (String richtung) {
		// Counter-clockwise counterpart of richtungRechts, so it undoes that method for all eight
		// labels; for example, richtungRechts turns SE into SW, and this turns SW back into SE.
		if (richtung == "N") {
			return "W";
		};
		if (richtung == "E") {
			return "N";
		};
		if (richtung == "S") {
			return "E";
		};
		if (richtung == "W") {
			return "S";
		};
		if (richtung == "NW") {
			return "SW";
		};
		if (richtung == "SW") {
			return "SE";
		};
		if (richtung == "NE") {
			return "NW";
		};
		if (richtung == "SE") {
			return "NE";
		};
		return "undef";
	};// richtungLinks

	/*  gegenRichtung                                            Beschreibung  */
	/*--------------------------------------------------------------------------*/
	public String gegenRichtung (String richtung) {
		// Half turn: headings swap with their opposites and quadrants with the diagonally opposite
		// cell, such as NW and SE. It equals two applications of richtungRechts; for example, SW
		// goes to NW and then to NE.
		if (richtung == "N") {
			return "S";
		};
		if (richtung == "E") {
			return "W";
		};
		if (richtung == "S") {
			return "N";
		};
		if (richtung == "W") {
			return "E";
		};
		if (richtung == "NW") {
			return "SE";
		};
		if (richtung == "SW") {
			return "NE";
		};
		if (richtung == "NE") {
			return "SW";
		};
		if (richtung == "SE") {
			return "NW";
		};
		return "undef";
	};// gegenRichtung

	/*  makroTeil                                                 Beschreibung  */
	/*---------------------------------------------------------------------------*/
	public String makroTeil(String seite, String richtung) {
		// Gives the quadrant Kara occupies just after entering a macrofield on the given side
		// while facing richtung, which is the rear cell of that side: Rechts with N gives SE, and
		// Links with N gives SW. Each further clockwise quarter turn of richtung rotates the
		// answer the same way; for example, Rechts with E gives SW, since SE turned clockwise is
		// SW. An unknown side prints an error, and an unknown heading returns undef.
		if (seite == "Rechts") {
			if (richtung == "N"){
				return "SE";};
			if (richtung == "E"){
				return "SW";};
			if (richtung == "S"){
				return "NW";};
			if (richtung == "W"){
				return "NE";};
			return "undef";
		}; // then
		if (seite == "Links") {
			if (richtung == "N") {
				return "SW";};
			if (richtung == "E"){
				return "NW";};
			if (richtung == "S"){ 
				return "NE";};
			if (richtung == "W"){ 
				return "SE";};
			return "undef";
		}; // then
		System.out.println("+++ Fehler in makroTeil +++");
		return "undef";
	};// makroTeil

	/*  Phase 2 globale Variablen                                  Beschreibung  */
	/*----------------------------------------------------------------------------*/
	public boolean vorwaerts = true;                      // T[rue]: vorwaerts, F[alse]: rueckwaerts 
	/**
	 * Set to true only by abschluss and by the type 1 case of makroSchritt. phase2 tests it once
	 * per macro step, so code after an abschluss call inside the same step still runs.
	 */
	public boolean fertig = false;
	/**
	 * Switches the printSituation trace on; while it is false, that method prints nothing.
	 */
	public boolean test=false;

	/**
	 * normierePosition assigns 2, 3, 5 or 6 from its tree probes. makroSchritt dispatches on this
	 * value and does nothing for a value without a case, such as 0 or 4.
	 */
	public int  makrofeldTypnummer=0;                           // 0=init, 1=BBBB, 2=XAFX, 3=XXFF, 5=XFFF, 6=FFFF

	/**
	 * These copies are taken by normierePosition before it turns Kara; nordung then rotates the
	 * heading and position copies into the normalized frame.
	 */
	public String ankunftsSeite = "undef";                   // makrofeldSeite, aus der man aufs neue makrofeld kommt
	/**
	 * After nordung, this is the arrival heading expressed as if Kara now faced N;
	 * makroSchrittXFFF and makroSchrittXXFF branch on it.
	 */
	public String ankunftsRichtung = "undef";                // Karas Ausrichtung in neuem Makrofeld
	public String ankunftsPos = "undef";                     // Karas Position in einem neuen Makrofeld

	/**
	 * Side through which the current field is left on the way back, as the makroZurueck methods
	 * show by tracing: 1 north, 2 east, 3 south and 4 west in the normalized frame, 5 when no side
	 * is left, and 0 when the leaf probe matched no pattern.
	 */
	public int ruecknr = 0;                                    // Rueckrichtungsnummer des aktuellen Makrofeldes

	/*  printSituation                             Beschreibung                     */
	/*------------------------------------------------------------------------------*/

	public void printSituation() {
		// Debug dump of the shared state; because it is guarded by test, phase2 can call it after
		// every step at no cost.
		if (test) {
			System.out.println("++printSituation++");
			if (fertig) System.out.println("fertig");
			if (vorwaerts)
				System.out.println("vorwärts");
			else
				System.out.println("rückwärts");
			System.out.println("ankunftsRichtung = "+ankunftsRichtung);
			System.out.println("ankunftsPos = "+ankunftsPos);
			System.out.println("ankunftsSeite = "+ankunftsSeite);
			System.out.println("karaRichtung = "+karaRichtung);
			System.out.println("karaTeilPos = "+karaTeilPos);
			System.out.println("makrofeldSeite = "+makrofeldSeite);
			System.out.println("makrofeldTypnummer = "+makrofeldTypnummer);
			System.out.println("ruecknr = "+ruecknr);
			System.out.println("+++++++++++++++++++++++++++++++++");
		};
	};// printSituation

	/* Betretungsversuche                                               Beschreibung */
	/*----------------------------------------------------------------------------*/
	public boolean betretungsversuchRechts() {

		// Tries to enter the neighbouring macrofield by probing up to three cells with freeMove
		// and laying leaves on some of the probed cells. A true result means the field was
		// entered: makrofeldSeite is Rechts, karaTeilPos comes from makroTeil and vorwaerts is
		// true. Every false branch, traced step by step, leads Kara back to the start cell facing
		// the opposite way, with makrofeldSeite set to Links for the next attempt.
		if (freeMove()){

			// After one free step a tree stands ahead; if a tree is also on the left, the entry is
			// accepted at once and no leaf is laid.
			if  (super.kara.treeFront()) {

				if (super.kara.treeLeft()){
					makrofeldSeite = "Rechts";
					karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
					vorwaerts = true;
					return true;
				};

				// Probes sideways to the left; if freeMove fails, Kara is left facing right on the
				// first cell.
				turnLeft();
				if (freeMove()) {

					if ( super.kara.treeRight()) {
						// Both the left cell and the first cell get a leaf. zurueck and turnLeft
						// restore the original heading: starting from N, Kara turns to W, comes
						// back facing E, and the left turn gives N.
						super.kara.putLeaf();
						zurueck();
						super.kara.putLeaf();
						turnLeft();
						makrofeldSeite = "Rechts" ;
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					};

					// Turns back to the original heading to probe ahead from the left cell.
					turnRight();
					if (freeMove()) {

						// The step ahead from the left cell succeeded. Kara retraces, putting a
						// leaf on the left cell and then on the first cell, and ends on the first
						// cell facing the original heading.
						zurueck();
						super.kara.putLeaf();
						turnLeft();
						super.kara.move();
						super.kara.putLeaf();
						turnLeft();
						makrofeldSeite = "Rechts";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					};    
					// Unwinds the probes from the left cell through the first cell to the start
					// cell; Kara ends facing opposite to its starting heading.
					turnLeft();
					super.kara.move();
					turnRight();
					super.kara.move();
					makrofeldSeite="Links";
					karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
					return false;
				}; // if nichtFrei nach Fluchtversuch

				// The left probe failed and freeMove left Kara facing right, so one right turn
				// points it backwards and the step reaches the start cell.
				turnRight();
				super.kara.move();
				makrofeldSeite = "Links";
				karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
				return false;
			} // if treeFront

			// No tree after the first step, so a second cell ahead is probed; a tree on its left
			// sends Kara back to probe from the first cell.
			if (freeMove()) {
				if (super.kara.treeLeft()){
					zurueck();
					// Kara now faces backwards on the first cell, so treeRight looks at the
					// original left side; if a tree stands there, only the first cell gets a leaf
					// and the half turn restores the original heading.
					if (super.kara.treeRight()){
						super.kara.putLeaf();
						turn();

						makrofeldSeite ="Rechts";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					};

					// Turning right from the reversed heading points to the original left. A free
					// step there puts leaves on that cell and on the first cell, and the final
					// left turn restores the original heading.
					turnRight();
					if (freeMove()) {
						super.kara.putLeaf();
						zurueck();
						super.kara.putLeaf();
						turnLeft();
						makrofeldSeite = "Rechts";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					}; 
					turnRight();
					super.kara.move();
					makrofeldSeite = "Links";
					karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
					return false;
				};
				// The second cell has no tree on its left, so Kara probes left from it.
				turnLeft();
				if (freeMove()) {
					// A tree to the left of that side cell sends Kara back to the second cell,
					// then one cell back towards the start. Only the first cell gets a leaf, and
					// Kara ends there facing the original heading.
					if (super.kara.treeLeft()) {
						zurueck();
						turnRight();
						super.kara.move();
						super.kara.putLeaf();
						turn();

						makrofeldSeite ="Rechts";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					};

					// Probes the cell beside the first cell, coming from the side cell. On success
					// that cell and the first cell get leaves, and two left turns around the step
					// back face the original heading.
					turnLeft();
					if (freeMove()) {
						super.kara.putLeaf();
						turnLeft();
						super.kara.move();
						super.kara.putLeaf();
						turnLeft();
						makrofeldSeite="Rechts";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					}; 
					// Unwinds four cells in total (side cell, second cell, first cell, start) and
					// ends facing backwards.
					turnRight();
					super.kara.move();
					turnRight();
					super.kara.move();
					super.kara.move();
					makrofeldSeite = "Links";
					karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
					return false;
				}; 
				// The left probe from the second cell failed; the right turn reverses Kara, and
				// two steps reach the start cell.
				turnRight();
				super.kara.move();
				super.kara.move();
				makrofeldSeite = "Links";
				karaTeilPos = makroTeil(makrofeldSeite,karaRichtung); // neuer Kara-makrofeldTeil
				return false;
			}; 
			// The second step was blocked; freeMove already turned Kara around on the first cell,
			// so one move reaches the start.
			super.kara.move();
			makrofeldSeite = "Links";
			karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
			return false;
		};
		/* Kara nicht frei vor Baum. */
		makrofeldSeite = "Links";
		// The first step was blocked and freeMove reversed Kara on the start cell, so only the
		// side and quadrant are updated.
		karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
		return false;
	}; // betretungsversuchRechts

	public boolean betretungsversuchLinks() {
		/* Gegenstück zu betretungsversuchRechts                     */
		/*--------------------------------------------------------------*/
		if (freeMove()) {
			// Every probe here has left and right swapped relative to betretungsversuchRechts, and
			// the result sides are exchanged. The traced false branches end on the start cell
			// facing backwards, with makrofeldSeite Rechts.
			if (super.kara.treeFront()) {
				if (super.kara.treeRight()){
					makrofeldSeite = "Links" ;
					karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
					vorwaerts = true;
					return true;
				};
				turnRight();
				if (freeMove()) {
					if (super.kara.treeLeft()) {
						super.kara.putLeaf();
						zurueck();
						super.kara.putLeaf();
						turnRight();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					};
					turnLeft();
					if (freeMove()) {
						// Both forward steps from the right-hand cell succeeded. Kara retraces,
						// putting leaves on the right cell and the first cell, and two right turns
						// restore the original heading.
						zurueck();
						super.kara.putLeaf();
						turnRight();
						super.kara.move();
						super.kara.putLeaf();
						turnRight();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					};
					// Unwinds the probes from the right cell through the first cell to the start
					// cell, facing backwards.
					turnRight();
					super.kara.move();
					turnLeft();
					super.kara.move();
					makrofeldSeite = "Rechts";
					karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
					return false;
				};
				turnLeft();
				super.kara.move();
				makrofeldSeite = "Rechts";
				karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
				return false;
			};
			if (freeMove()) {
				if (super.kara.treeRight()) {
					// Kara faces backwards on the first cell, so treeLeft checks the original
					// right side.
					zurueck();
					if (super.kara.treeLeft()) {
						super.kara.putLeaf();
						turn();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					};
					turnLeft();
					if (freeMove()) {
						super.kara.putLeaf();
						zurueck();
						super.kara.putLeaf();
						turnRight();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					};
					turnLeft();
					super.kara.move();
					makrofeldSeite = "Rechts";
					karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil

					return false;
				};
				turnRight();
				if (freeMove()) {
					if (super.kara.treeRight()) {
						zurueck();
						turnLeft();
						super.kara.move();
						super.kara.putLeaf();
						turn();
						makrofeldSeite="Links";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					};
					turnRight();
					if (freeMove()) {
						super.kara.putLeaf();
						turnRight();
						super.kara.move();
						super.kara.putLeaf();
						turnRight();
						makrofeldSeite = "Links";
						karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                      // neuer Kara-makrofeldTeil
						vorwaerts = true;
						return true;
					}; 
					// Unwinds four cells back to the start, facing opposite to the starting
					// heading.
					turnLeft();
					super.kara.move();
					turnLeft();
					super.kara.move();
					super.kara.move();
					makrofeldSeite = "Rechts";
					karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
					return false;
				};
				turnLeft();
				super.kara.move();
				super.kara.move();
				makrofeldSeite = "Rechts";
				karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
				return false;
			};
			// The second step was blocked and Kara is reversed on the first cell; one move brings
			// it to the start.
			super.kara.move();
			makrofeldSeite = "Rechts";
			karaTeilPos = makroTeil(makrofeldSeite,karaRichtung);                                        // neuer Kara-makrofeldTeil
			return false;
		};
		/* Kara nicht frei vor Baum. */
		makrofeldSeite = "Rechts";
		return false;
	}; // Ende betretungsversuchLinks                

	public void abschluss() {
		// Does not stop the caller; the phase2 loop ends only after the current macro step
		// returns.
		fertig = true;
		System.out.println("%%%%%%%%%%%%%");
		System.out.println("%% fertig! %%");
		System.out.println("%%%%%%%%%%%%%");
	};//Ende abschluss()
	/* Phase2 Normierte Makropositionen                                    */
	/*-----------------------------------------------------------------------*/
	public void nordung() { 
		// Re-labels the frame so that Kara's current heading counts as N, and gives the saved
		// arrival heading and quadrant the same rotation. For example, with karaRichtung E,
		// ankunftsRichtung E and ankunftsPos SE, one left quarter turn gives N and NE.
		if (karaRichtung == "N") {
			karaTeilPos = "SW";
			return ;
		};
		// East needs a left quarter turn to become north, south a half turn, and west a right
		// quarter turn.
		if (karaRichtung == "E") { 
			ankunftsRichtung = richtungLinks(ankunftsRichtung); 
			ankunftsPos = richtungLinks(ankunftsPos); 
		}
		else  if (karaRichtung == "S") {
			ankunftsRichtung = gegenRichtung(ankunftsRichtung); 
			ankunftsPos = gegenRichtung(ankunftsPos); 
		} 
		else  if (karaRichtung == "W") {
			ankunftsRichtung = richtungRechts(ankunftsRichtung); 
			ankunftsPos = richtungRechts(ankunftsPos);
		}
		else {
			// Unknown heading: nothing is rotated, and karaRichtung and karaTeilPos keep their
			// values.
			System.out.println("Fehler in nordung, keine Richtung"); 
			return;
		};
		karaRichtung = "N"; 
		karaTeilPos = "SW"; 
	};// nordung

	/**
	 * Entered right after a field is reached. Kara is reoriented so that every field can be
	 * classified with one probing scheme, and the classification ends in nordung.
	 */
	public void normierePosition() {
		// Pruefe und ermittle Makrofeldtyp, positioniere kara nach normierter Ausgangslage.
		// Nach dieser Operation steht Kara immer auf dem Ursprungsteil eines Makrofeldes. 

		ankunftsSeite = makrofeldSeite; 
		// The copies are taken before any turn, so that nordung later rotates the arrival values
		// and not the state left behind by the probes.
		ankunftsRichtung = karaRichtung;
		ankunftsPos= karaTeilPos;

		// A left turn maps a Rechts entry onto the Links case, so only one set of probes is needed
		// below.
		if (makrofeldSeite == "Rechts") {
			turnLeft();
			makrofeldSeite = "Links";
		} 
		else  if (makrofeldSeite != "Links") {
			System.out.println("Fehler in normierePosition, makrofeldSeite = " + makrofeldSeite);
			return ;
		};

		// Tree ahead and on the right gives type 2, with no move. With a tree only ahead, Kara
		// steps right to test the cell there, and zurueck plus turnRight undo the step; for
		// example, facing N it goes right to E, comes back facing W, and the right turn gives N.
		if (super.kara.treeFront()) {
			if (super.kara.treeRight()){
				makrofeldTypnummer = 2;                               // X(X|M)FX
			} 
			else { 
				turnRight();
				super.kara.move();
				if (super.kara.treeLeft()){
					makrofeldTypnummer = 3;                        // XXFF
				} 
				else {
					makrofeldTypnummer = 5;                        // XFFF
				}; // if treeLeft 
				zurueck(); 
				turnRight(); 
			};// if treeRight 
		} else { 
			// No tree ahead: Kara steps forward and the tree on the right of the new cell decides
			// the type. Each branch ends with one or two right turns, and the heading that results
			// becomes the reference for nordung.
			if (super.kara.treeRight()){
				super.kara.move();
				if (super.kara.treeRight()){
					turnRight();
					makrofeldTypnummer = 3;
				}
				else {
					turnRight();
					super.kara.move();
					turnRight(); 
					makrofeldTypnummer = 5;
				};// if treeRight 
			} else {
				super.kara.move();
				if (super.kara.treeRight()){
					turnRight();
					makrofeldTypnummer = 5;
				}
				else {
					turnRight();
					makrofeldTypnummer = 6;
				};// if treeRight
			}; // if treeRight
		}; // if treeFront  
		// Runs on every path except the early error return, so after a successful call
		// karaRichtung is N and karaTeilPos is SW.
		nordung();
	}; //normierePosition

	/**
	 * Walks the four cells clockwise from the current one, marking each, and returns to the start
	 * with the start heading; from SW facing N it visits NW, NE and SE and comes back to SW.
	 */
	public void makroBlockiereFFFF() {
		markiere(); 
		super.kara.move(); 
		markiere();
		turnRight(); 
		super.kara.move() ;
		markiere() ;
		turnRight(); 
		super.kara.move(); 
		markiere();
		turnRight();
		super.kara.move();
		turnRight();
	};// makroBlockiereFFFF

	/* Phase 2 Makropositionen                                  	  */
	/*-----------------------------------------------------------------*/
	int ruecknummerFFFF() { 
		// Liefert anhand der Blaetter im Makrofeld die Rueckrichtungsnummer (0 = unbekannt).
		if (super.kara.onLeaf()) { 
			// Reads leaves starting at SW facing N. SW, NW and NE all marked give 5, SW and NW
			// give 4, and SW alone gives 3. Without a leaf on SW, a leaf on NW gives 1, on NE 2,
			// and none 0. Every branch walks back to SW facing N.
			super.kara.move();
			if (super.kara.onLeaf()) { 
				turnRight();
				super.kara.move();
				if (super.kara.onLeaf()) { 
					zurueck(); 
					turnLeft(); 
					super.kara.move(); 
					turn(); 
					return 5; 
				} else { 
					zurueck(); 
					turnLeft();
					super.kara.move(); 
					turn();
					return 4;
				} // if 
			} else {
				zurueck();
				turn();
				return 3;
			} // if onLeaf
		} else {// 1. if 
			// Kara now stands on NW turned east; the check below still tests NW, and the move to
			// NE happens only after it.
			super.kara.move(); turnRight();
			if (super.kara.onLeaf()) {
				turnRight();
				super.kara.move() ;
				turn();
				return 1;
			}; // if
			super.kara.move() ;
			if (super.kara.onLeaf()) { 
				zurueck();
				turnLeft(); 
				super.kara.move(); 
				turn();
				return 2;
			} else {
				zurueck(); 
				turnLeft();
				super.kara.move(); 
				turn();
				return 0;
			}// if
		}// if 
	};//  ruecknummerFFFF

	/**
	 * Blocks the whole field, switches to backward mode and leaves from SW facing N through the
	 * side ruecknr gives: 1 north, 2 east, 3 south, 4 west. It uses whichever of the two cells on
	 * that side has no tree ahead, otherwise it calls abschluss. The new position is written as
	 * the cell just entered; leaving north from NE gives SE with Rechts, which matches
	 * makroTeil(Rechts, N).
	 */
	public void makroZurueckFFFF() {
		makroBlockiereFFFF();
		vorwaerts = false; 
		switch (ruecknr) { 
		// No known return side: Kara stays on SW and fertig is unchanged, so phase2 runs another
		// step.
		case 0: {
			break;
		} 
		case 1: {
			super.kara.move(); 
			if  (super.kara.treeFront()) {
				turnRight();
				super.kara.move(); 
				turnLeft();
				if  ( !  super.kara.treeFront()) {
					super.kara.move(); 
					karaTeilPos = "SE";
					// Forcing N makes the heading Kara now has the north of the next field's
					// frame, whatever the turns did to karaRichtung.
					karaRichtung = "N";
					makrofeldSeite = "Rechts";                // andere Feldseite
				} else {
					abschluss();
				}; // if treeFront
			} else {
				super.kara.move(); 
				karaTeilPos = "SW";
				karaRichtung = "N";
				makrofeldSeite = "Links";                 // andere Feldseite
			}; // if treeFront
			break;
		}// case 1
		case 2: {
			turnRight(); 
			super.kara.move() ;
			if ( !  super.kara.treeFront()) { 
				super.kara.move(); karaTeilPos = "SE";karaRichtung = "N"; makrofeldSeite = "Rechts";                // andere Feldseite
			} else { 
				turnLeft(); 
				super.kara.move(); 
				turnRight();
				if ( !  super.kara.treeFront())
				{super.kara.move(); karaTeilPos = "SW"; karaRichtung = "N"; makrofeldSeite = "Links";  }          // andere Feldseite
				else {abschluss();};
			}; 
			break;
		} // case 2
		// Facing E on SW, the right side is south. If it is open, one more right turn leaves
		// directly; otherwise Kara tries again from SE.
		case 3: { 
			turnRight();                                
			if  (! super.kara.treeRight()) {              
				// Fluchtmoeglichkeit geradeaus 
				turnRight();                    // fertig für Betretungsversuch Links         
				super.kara.move();
				karaTeilPos = "SE";
				karaRichtung = "N";
				makrofeldSeite = "Rechts";		// andere Feldseite
			} else {  					// keine Geradeausfluchtmoeglichkeit    
				super.kara.move(); 
				turnRight();				// fertig für Betretungsversuch links      
				if  (! super.kara.treeFront())  	{	
					super.kara.move(); 	
					karaTeilPos = "SW";	
					karaRichtung = "N";
					makrofeldSeite = "Links";		// andere Feldseite
				} else {abschluss();}; 
			}; 

			break;
		} //case 3
		// Still facing N on SW, treeLeft checks the west side; the second try is made from NW.
		case 4: { 
			if (!  super.kara.treeLeft()) {  
				turnLeft();                    // fertig für Betretungsversuch Links                    	
				super.kara.move();
				karaTeilPos = "SW";
				karaRichtung = "N";
				makrofeldSeite = "Links";		// andere Feldseite

				break;
			}; 

			// keine Geradeausfluchtmoeglichkeit                        
			super.kara.move(); 
			if (! super.kara.treeLeft()) {   
				turnLeft();                    // fertig für Betretungsversuch Rechts                        	
				super.kara.move();	
				karaTeilPos = "SE";	
				karaRichtung = "N";
				makrofeldSeite = "Rechts";		// andere Feldseite
				break;
			} else { 
				abschluss();
				break;
			}// if treeLeft 
		}// case 4
		// No side is left open, so the search ends.
		case 5: {
			abschluss();
			break;
		} 
		}; // switch
	}; // makroZurueckFFFF


	/**
	 * Tries to enter a neighbouring field through every side of the block except the one ruecknr
	 * names, with two attempts per side that alternate betretungsversuchLinks and Rechts; only
	 * when all fail does Kara go back. Each failed attempt leaves Kara reversed on its start cell,
	 * and the turnLeft, move, turnLeft sequences set up the next attempt. Case 1 tries west from
	 * SW and NW, east from NE and SE, and south from SE and SW, so it skips north.
	 */
	public void makroSchrittFFFF() { // MakrofeldtypFFFF
		// Positioniere Kara nach Fluchtgang. 
		System.out.println("+++ makroSchrittFFFF +++");
		ruecknr = ruecknummerFFFF();
		switch (ruecknr) {
		case 0: {
			System.out.println("ruecknummerFFFF undefiniert = "+ruecknr); break;}
		case 1: {
			turnLeft(); 
			if (! betretungsversuchLinks()) {// Version 1 Rechtsfluchtgang
				turnLeft();
				super.kara.move(); 	                            
				turnLeft();
				if (! betretungsversuchRechts()) {     // Version 2 Linksfluchtgang
					super.kara.move();
					if (! betretungsversuchLinks()) {    // Version 3 Rechtsfluchtgang
						turnLeft();
						super.kara.move();
						turnLeft();
						if (! betretungsversuchRechts()) {   // Version 4 Linksfluchtgang
							turnLeft();
							if (! betretungsversuchLinks()) {  // Version 5 Rechtsfluchtgang
								turnLeft();
								super.kara.move();
								turnLeft();
								if (! betretungsversuchRechts()) { // Version 6 Linksfluchtgang
									makroZurueckFFFF(); 
								}; 
							}; 
						}; 
					}; 
				}; 
			}; 
			break;}
		// Traced the same way, case 2 tries west, north and south and skips east.
		case 2: {
			turnLeft();
			if (! betretungsversuchLinks()) {// Version 1 Rechtsfluchtgang
				turnLeft(); 
				super.kara.move(); 
				turnLeft();
				if (! betretungsversuchRechts()) {     // Version 2 Linksfluchtgang
					turnLeft();
					if (! betretungsversuchLinks()) {    // Version 3 Rechtsfluchtgang
						turnLeft();
						super.kara.move();
						turnLeft();
						if (! betretungsversuchRechts()) {   // Version 4 Linksfluchtgang
							super.kara.move(); 
							if (! betretungsversuchLinks()) {  // Version 5 Rechtsfluchtgang
								turnLeft();
								super.kara.move();
								turnLeft();
								if (! betretungsversuchRechts()) { // Version 6 Linksfluchtgang
									makroZurueckFFFF(); 
								}; 
							}; 
						}; 
					}; 
				}; 
			}; 
			break;} 
		// Case 3 skips south; after the sixth failure Kara walks from SE back to SW and turns to N
		// before going back.
		case 3: {
			turnLeft();
			if (! betretungsversuchLinks()) {// Version 1 Rechtsfluchtgang
				turnLeft();
				super.kara.move();
				turnLeft();
				if (! betretungsversuchRechts()) {     // Version 2 Linksfluchtgang
					turnLeft();
					if (! betretungsversuchLinks()) {    // Version 3 Rechtsfluchtgang
						turnLeft();
						super.kara.move();
						turnLeft();
						if (! betretungsversuchRechts()) {   // Version 4 Linksfluchtgang
							turnLeft();
							if (! betretungsversuchLinks()) {  // Version 5 Rechtsfluchtgang
								turnLeft();
								super.kara.move();
								turnLeft();
								if (! betretungsversuchRechts()) { // Version 6 Linksfluchtgang
									super.kara.move();
									turnRight();
									makroZurueckFFFF(); 
								}; 
							}; 	
						}; 
					}; 
				}; 
			}; 
			break;} 
		// Case 4 first steps to NW and skips the west side.
		case 4: {
			super.kara.move();
			if (! betretungsversuchLinks()) {// Version 1 Rechtsfluchtgang
				turnLeft();
				super.kara.move();
				turnLeft();
				if (! betretungsversuchRechts()) {     // Version 2 Linksfluchtgang
					turnLeft();
					if (! betretungsversuchLinks()) {    // Version 3 Rechtsfluchtgang
						turnLeft();
						super.kara.move();
						turnLeft();
						if (! betretungsversuchRechts()) {   // Version 4 Linksfluchtgang
							turnLeft();
							if (! betretungsversuchLinks()) {  // Version 5 Rechtsfluchtgang
								turnLeft();
								super.kara.move();
								turnLeft();
								if (! betretungsversuchRechts()) { // Version 6 Linksfluchtgang
									makroZurueckFFFF(); 
								}; 
							}; 
						}; 
					}; 
				}; 
			}; 	
			break;}
		// With no return side, all four sides are tried clockwise (W, N, E, S), and failure
		// everywhere ends the search.
		case 5: {
			turnLeft();
			if (! betretungsversuchLinks()) { // Version 1 Rechtsfluchtgang
				turnLeft();
				super.kara.move();
				turnLeft();
				if (! betretungsversuchRechts()) { // Version 2 Linksfluchtgang
					turnLeft();
					if (! betretungsversuchLinks()) { // Version 3 Rechtsfluchtgang
						turnLeft();
						super.kara.move();
						turnLeft();
						if (! betretungsversuchRechts()) { // Version 4 Linksfluchtgang
							turnLeft();
							if (! betretungsversuchLinks()) { // Version 5 Rechtsfluchtgang
								turnLeft();
								super.kara.move();
								turnLeft();
								if (! betretungsversuchRechts()) { // Version 6 Linksfluchtgang
									turnLeft();
									if (! betretungsversuchLinks()) { // Version 7 Rechtsfluchtgang
										turnLeft();
										super.kara.move();
										turnLeft();
										if (! betretungsversuchRechts()) { // Version 8 Linksfluchtgang
											abschluss(); 
										}; 
									}; 
								}; 
							}; 
						}; 
					}; 
				}; 
			}; 
			break;}

		};//  switch ruecknr
	};//  makroSchrittFFFF

	/**
	 * Probes SW, SE and NE. SW, SE and NE all marked give 5, SW and SE give 3, and SW alone gives
	 * 4. Without SW, a leaf on SE gives 2, NE alone gives 1, and none gives 0. Each branch ends on
	 * SW facing N.
	 */
	int ruecknummerXFFF() { // Karas Richtung und makrofeld-teil sind immer N und SW (Normierung). 
		if (super.kara.onLeaf()) {
			turnRight();
			super.kara.move();
			if (super.kara.onLeaf()) {
				turnLeft();
				super.kara.move();
				if (super.kara.onLeaf()) {
					zurueck(); 
					turnRight();
					super.kara.move(); 
					turnRight();
					return 5;
				} else {
					zurueck();
					turnRight();
					super.kara.move();
					turnRight();
					return 3;
				}
			} else {
				zurueck();
				turnRight();
				return 4;
			}
		} else {
			turnRight();
			super.kara.move();
			if  (super.kara.onLeaf()) {
				zurueck();
				turnRight();
				return 2;
			}; 
			turnLeft();
			super.kara.move();
			if  (super.kara.onLeaf()) {
				zurueck() ;
				turnRight();
				super.kara.move();
				turnRight();
				return 1;
			} else {
				zurueck();
				turnRight();
				super.kara.move();
				turnRight();
				return 0;
			}
		}
	}; // ruecknummerXFFF 

	/*  makroZurueckXFFF :  blockiert das Makrofeld und positioniert Kara fuer den Rueckweg */
	void makroZurueckXFFF() {
		// Leaves by ruecknr after blocking: 1 north from NE only, 2 east from SE or NE, 3 south
		// from SW or SE, 4 west from SW only; a blocked exit calls abschluss.
		System.out.println("makroZurueckXFFF()");
		makroBlockiereXFFF();
		vorwaerts = false; 
		switch (ruecknr) { 
		case 0: {//  Fehler
			System.out.println("Fehler case 0 in makroBlockiereXFFF, ruecknr = "+ruecknr); break;} 
		case 1: {
			turnRight();
			super.kara.move() ;
			turnLeft();
			super.kara.move() ;
			if  (! super.kara.treeFront()) {
				super.kara.move(); 
				karaTeilPos = "SE";
				karaRichtung = "N";
				makrofeldSeite = "Rechts";		// andere Feldseite
			} else {
				abschluss();
			}; // if treeFront
			break;
		} // case 1
		case 2: {
			turnRight();
			super.kara.move() ;
			if  (! super.kara.treeFront()) {
				super.kara.move(); 
				karaTeilPos = "SE";
				karaRichtung = "N";
				makrofeldSeite = "Rechts";		// andere Feldseite
			} else {
				turnLeft();
				super.kara.move() ;
				turnRight();
				if  (! super.kara.treeFront()) {
					super.kara.move(); 
					makrofeldSeite = "Links";		// andere Feldseite
				} else {
					abschluss();
				}; // if treeFront
			}; // if treeFront
			break;
		} // case 2
		case 3: {
			turnRight();
			if  (! super.kara.treeRight()) {
				// Fluchtmoeglichkeit geradeaus, fertig für Betretungsversuch Links    
				turnRight(); 
				super.kara.move(); 
				karaTeilPos = "SE";
				karaRichtung = "N";
				makrofeldSeite = "Rechts";		// andere Feldseite

			} else {
				super.kara.move() ;
				turnRight();
				if  (! super.kara.treeFront()) {
					super.kara.move(); 
					karaTeilPos = "SW";
					karaRichtung = "N";
					makrofeldSeite = "Links";		// andere Feldseite
				} else {
					abschluss ();
					System.out.println("fertig! ");
				}; // if treeFront
			};   
			break;
		} // case 3
		case 4: {
			if  (! super.kara.treeLeft()) {       
				turnLeft();
				super.kara.move(); 
				karaTeilPos = "SW";
				karaRichtung = "N";
				makrofeldSeite = "Links";		// andere Feldseite
			} else {
				abschluss();};   // if treeLeft
			break;    
		} //case 4
		case 5: {// kein Weg, fertig.
			abschluss ();
			break;    
		} //case 5
		}; // switch ruecknr 
	};// makroZurueckXFFF 

	/**
	 * Puts leaves on SW, SE and NE and returns to SW facing N; NW is never entered.
	 */
	void makroBlockiereXFFF() {
		markiere();
		turnRight();
		super.kara.move(); 
		markiere();
		turnLeft();
		super.kara.move();
		markiere();
		zurueck();
		turnRight();
		super.kara.move();
		turnRight();
	}; //makroBlockiereXFFF

	/**
	 * Chooses the attempt sequence from ruecknr and the normalized arrival heading. In each
	 * ruecknr case, one arrival heading goes straight back: 1 with E, 2 with S, 3 with W, 4 with
	 * N. The other headings try entry attempts first, and ruecknr 5 ends with abschluss instead of
	 * going back.
	 */
	public   void makroSchrittXFFF() { // MakrofeldtypXFFF
		// Positioniere Kara nach Fluchtgang

		System.out.println("+++ makroSchrittXFFF +++");

		ruecknr = ruecknummerXFFF();

		switch (ruecknr) {
		case 0:{
			System.out.println("Fehler ruecknr=0 in makroSchrittXFFF");
			break;
		}
		case 1: {
			// Turning left faces W on SW for a Links attempt; if it fails, Kara faces E, and the
			// left turn restores N as makroZurueckXFFF expects.
			if (ankunftsRichtung == "N") {
				turnLeft();
				if  (! betretungsversuchLinks()) {
					// Version 1, Betretungsversuch Links
					turnLeft(); 
					makroZurueckXFFF();
				};// if betretungsversuchLinks
			} else if (ankunftsRichtung=="W") {
				turn();
				if  (! betretungsversuchRechts()) {
					// Version 2, Betretungsversuch Rechts
					turnRight();
					super.kara.move(); 
					turnRight();
					if  (! betretungsversuchLinks()) {
						// Version 3, Betretungsversuch Links
						turnLeft();
						super.kara.move(); 
						if  (! betretungsversuchLinks()) {
							// Version 4, Betretungsversuch Links
							turnLeft();
							makroZurueckXFFF();
						}
					}
				};
			} else if (ankunftsRichtung=="S") {
				turnRight();
				super.kara.move(); 
				turnLeft();
				super.kara.move(); 
				turnRight();
				if  (! betretungsversuchLinks()) {
					// Version 5, Betretungsversuch Links
					turnLeft();
					super.kara.move(); 
					turnLeft();
					if (! betretungsversuchRechts()) {
						// Version 6, Betretungsversuch Rechts
						turnLeft();
						if  (! betretungsversuchLinks()) {
							// Version 7, Betretungsversuch Links
							turnLeft();
							super.kara.move(); 
							turnLeft();
							if  (! betretungsversuchRechts()) {
								// Version 8, Betretungsversuch Rechts
								turnLeft(); 
								if  (! betretungsversuchLinks()) {
									turnLeft(); 
									makroZurueckXFFF();
								}
							}
						}; 
					};  
				}
			} else if (ankunftsRichtung=="E") {
				makroZurueckXFFF();
			} else {System.out.println("Fehler in makroSchrittXFFF, case 1");};
			break;
		} // case 1
		case 2: {
			if (ankunftsRichtung=="E") {
				turnRight();
				super.kara.move(); 
				turnLeft();
				super.kara.move(); 
				if  (! betretungsversuchRechts()) {
					// Version 1, Betretungsversuch Rechts
					super.kara.move(); 
					turnRight();
					super.kara.move(); 
					turnRight();
					makroZurueckXFFF();
				};// if betretungsversuchRechts
				break;
			} else if (ankunftsRichtung=="N") {
				turnLeft(); 
				if (! betretungsversuchLinks()) {
					// Version 2, Betretungsversuch Links
					super.kara.move(); 
					turnLeft();
					super.kara.move(); 
					if (! betretungsversuchRechts()) {
						// Version 3, Betretungsversuch Rechts
						super.kara.move(); 
						turnRight();
						super.kara.move(); 
						turnRight();
						makroZurueckXFFF();
					};// if betretungsversuchRechts
				};// if betretungsversuchLinks
			} else if (ankunftsRichtung=="W") {
				turnRight();
				super.kara.move(); 
				turnRight();
				// Eintritt
				if (! betretungsversuchLinks()) {
					// Version 4, Betretungsversuch Links
					turnLeft();
					super.kara.move(); 
					turnLeft();
					if (! betretungsversuchRechts()) {
						// Version 5, Betretungsversuch Rechts
						turnLeft();
						if (! betretungsversuchLinks()) {
							// Version 6, Betretungsversuch Links
							super.kara.move(); 
							turnLeft();
							super.kara.move();
							if (! betretungsversuchRechts()) {
								// Version 7, Betretungsversuch Rechts
								super.kara.move(); 
								turnRight();
								super.kara.move(); 
								turnRight();
								makroZurueckXFFF(); 
							};// if betretungsversuchRechts
						};// if betretungsversuchLinks
					};
				};
			} else if (ankunftsRichtung=="S") {
				makroZurueckXFFF(); 
			} else {System.out.println("Fehler in makroSchrittXFFF, case 2");
			};
			break;
		} // case 2

		case 3: {
			if (ankunftsRichtung == "S") {
				turnRight();
				super.kara.move(); 
				if (! betretungsversuchRechts()) {
					// Version 2, Betretungsversuch Rechts
					turnRight();
					super.kara.move(); 
					turnRight();
					if (! betretungsversuchLinks()) {
						// Version 3, Betretungsversuch Links
						turnLeft();
						super.kara.move(); 
						turnRight();
						super.kara.move(); 
						turnRight();
						makroZurueckXFFF();
					}
				};
				break;
			} else if (ankunftsRichtung=="E") {
				turnRight();
				super.kara.move(); 
				turnLeft();
				super.kara.move(); 
				if (! betretungsversuchRechts()) {
					// Version 5, Betretungsversuch Rechts
					turnLeft();
					if (! betretungsversuchLinks()) {
						// Version 6, Betretungsversuch Links
						turnLeft();
						super.kara.move(); 
						turnLeft();
						if (! betretungsversuchRechts()) {
							// Version 7, Betretungsversuch Rechts
							super.kara.move(); 
							turnRight();
							makroZurueckXFFF(); 
						}
					}
				}; // if betretungsversuchRechts
				break;
			} else if (ankunftsRichtung=="N") {
				turnLeft();
				if (! betretungsversuchLinks()) {
					// Version 9, Betretungsversuch Links
					super.kara.move();
					turnLeft();
					super.kara.move();
					if (! betretungsversuchRechts()) {
						// Version 10, Betretungsversuch Rechts
						turnLeft();
						if (! betretungsversuchLinks()) {
							// Version 11, Betretungsversuch links
							turnLeft();
							super.kara.move();
							turnLeft();
							if (! betretungsversuchRechts()) {
								// Version 12, Betretungsversuch rechts
								super.kara.move();
								turnRight();
								makroZurueckXFFF();
							}
						}
					}
				}; // if betretungsversuchLinks
				break;
			} else if (ankunftsRichtung=="W") {
				makroZurueckXFFF();
				break;
			} else {System.out.println("Fehler in makroSchrittXFFF, case 3");};
			break;
		} // case 3

		case 4: {
			if (ankunftsRichtung == "W") {
				turn();
				if (! betretungsversuchRechts()) {
					// Version 1, Betretungsversuch rechts
					turnRight();
					super.kara.move();
					turnRight();
					if (! betretungsversuchLinks()) {
						// Version 2, Betretungsversuch links
						turnLeft();
						super.kara.move(); turnRight();
						makroZurueckXFFF();
					};
				};
				break;

			} else if (ankunftsRichtung=="S") {
				turnRight();
				super.kara.move();
				if (!betretungsversuchRechts()) {
					// Version 3, Betretungsversuch rechts
					turnRight();
					super.kara.move();
					turnRight();
					if (! betretungsversuchLinks()) {
						turnLeft();
						super.kara.move();
						if (! betretungsversuchLinks()) {
							// Version 4, Betretungsversuch links
							turnLeft();
							super.kara.move();
							turnLeft();
							if (! betretungsversuchRechts()) {
								// Version 5, Betretungsversuch rechts
								makroZurueckXFFF();
							};
						};
					};
				};
				break;
			} else if (ankunftsRichtung=="E") {
				turnRight();
				super.kara.move();
				turnLeft();
				super.kara.move();
				if (!betretungsversuchRechts()) {
					// Version 7, Betretungsversuch rechts
					turnLeft();
					if (!betretungsversuchLinks()) {
						// Version 8, Betretungsversuch links
						turnLeft();
						super.kara.move();
						turnLeft();
						if (!betretungsversuchRechts()) {
							// Version 9, Betretungsversuch rechts
							turnLeft();
							if (!betretungsversuchLinks()) {
								// Version 10, Betretungsversuch links
								turnLeft();
								super.kara.move();
								turnLeft();
								if (!betretungsversuchRechts()) {
									// Version 11, Betretungsversuch rechts, kein Ausgang 
									makroZurueckXFFF();

								};
							};
						};
					};
				};
				break;
			}
			else if (ankunftsRichtung=="N"){
				makroZurueckXFFF();
			} else {System.out.println("Fehler in makroSchrittXFFF, case 4");
			System.out.println("ankunftsRichtung ="+ankunftsRichtung);};
			break;
		}//case 4

		case 5: {
			turnRight();
			super.kara.move();
			turnLeft();
			super.kara.move();
			if (!betretungsversuchRechts()) {
				turnLeft();
				if (!betretungsversuchLinks()) {
					turnLeft();
					super.kara.move();
					turnLeft();
					if (!betretungsversuchRechts()) {
						turnLeft();
						if (!betretungsversuchLinks()) {
							turnLeft();
							super.kara.move();
							turnLeft();
							if (!betretungsversuchRechts()) {
								turnLeft();
								if (!betretungsversuchLinks()) {
									turnLeft();
									abschluss();
								}
							}
						}
					}
				}
			};
			break;
		} // case 5
		};//   switch (ruecknr) ;
	};// makroSchrittXFFF

	/*---------------------------------------------------------------------------------*/
	public int ruecknummerXXFF() {
		// Only SW and SE are probed: both marked give 3, SW alone 4, SE alone 2, and neither 0.
		// Kara returns to SW facing N.
		if (super.kara.onLeaf()) { 
			turnRight();
			super.kara.move();
			if (super.kara.onLeaf()) {
				zurueck(); 
				turnRight();
				return 3;
			} else {
				zurueck(); 
				turnRight(); 
				return 4;
			} // if
		} else {
			turnRight();
			super.kara.move() ;
			if (super.kara.onLeaf()) {
				zurueck(); 
				turnRight();
				return 2;
			} else {
				zurueck(); 
				turnRight();
				return 0;
			}// if
		}// if	

	};// ruecknummerXXFF

	/**
	 * With a leaf already on SW, Kara also marks SE and comes back to SW facing N; without one,
	 * only SW gets a leaf.
	 */
	public void makroBlockiereXXFF() {
		if (super.kara.onLeaf()) { 
			turnRight();
			super.kara.move() ;
			if (! super.kara.onLeaf()) {
				super.kara.putLeaf();
			};// if 
			zurueck();
			turnRight();
		} else { 
			super.kara.putLeaf();
		}; // if
	};//  makroBlockiereXXFF 

	/**
	 * Leaves by ruecknr: 2 east from SE, 3 south from SW or SE, 4 west from SW. Values 0 and 1
	 * only print a message and leave fertig false.
	 */
	public void makroZurueckXXFF() {
		makroBlockiereXXFF();
		vorwaerts = false;
		switch (ruecknr) {
		case 0:{ 
			System.out.println("Fehler case 0 in makroBlockiereXXFF, ruecknr = "+ruecknr);
			break;
		}
		case 1: {
			System.out.println("Fehler case 1 (unzulaessige Rueckrichtung) in makroBlockiereXXFF, ruecknr = "+ruecknr);
			break;
		}
		case 2:        
			turnRight();
			super.kara.move();
			if (! super.kara.treeFront()) {
				super.kara.move(); 
				karaTeilPos = "SE";
				karaRichtung = "N";
				makrofeldSeite = "Rechts";		// andere Feldseite
			} else {
				abschluss();};	
			break;
		case 3:
			turnRight();                                                   
			if  ( ! super.kara.treeRight()) {    
				turnRight();                                     
				super.kara.move();
				karaTeilPos = "SE";
				karaRichtung = "N";
				makrofeldSeite = "Rechts";
			} else {
				super.kara.move() ;
				if  ( ! super.kara.treeRight()) {                      
					turnRight();                                       	
					super.kara.move(); 
					karaTeilPos = "SW";
					karaRichtung = "N";
					makrofeldSeite = "Links";		// andere Feldseite
				} else {
					abschluss ();
				};
			};                         			// if ( ! treeRight)   
			break;
		case 4:      
			if (! super.kara.treeLeft()) {
				turnLeft();                    		
				super.kara.move();
				karaTeilPos = "SW";
				karaRichtung = "N";
				makrofeldSeite = "Links";	// andere Feldseite
			}  else {
				abschluss();
			};   
			break;   

		};// case
	};//  makroZurueckXXFF  

	/**
	 * As in makroSchrittXFFF, one arrival heading per ruecknr goes straight back (2 with E, 3 with
	 * W, 4 with N), arrival S prints an error, and the remaining headings try entry attempts
	 * first.
	 */
	public void makroSchrittXXFF() {// MakrofeldtypXXFF

		System.out.println("+++ makroSchrittXXFF +++");
		ruecknr = ruecknummerXXFF();
		switch (ruecknr) {
		case 0: {
			System.out.println("Fehler ruecknr=0 in makroSchrittXXFF");
			break;
		} // case 0
		case 1: {
			System.out.println("Fehler ruecknr=1 = Nord in makroSchrittXXFF");
			break;
		} // case 1
		case 2: {
			if (ankunftsRichtung=="E"){
				makroZurueckXXFF();
			} else if (ankunftsRichtung == "N") {
				turnLeft();
				if (! betretungsversuchLinks()) {
					// Version 1, Betretungsversuch Links
					turnLeft();
					makroZurueckXXFF();
				};
				break;
			} else if (ankunftsRichtung=="W") {
				turnRight();
				super.kara.move();
				turnRight();
				if (! betretungsversuchLinks()) {
					// Version 3, Betretungsversuch links
					turnLeft();
					super.kara.move();
					turnLeft();
					if (! betretungsversuchRechts()) {
						// Version 4, Betretungsversuch rechts
						turnLeft();
						if (! betretungsversuchLinks()) {
							// keine Version mehr
							turnLeft();
							makroZurueckXXFF();
						};
					};
				};
			} else if (ankunftsRichtung=="S") {
				System.out.println("Fehler in makroSchrittXXFF, case 2 ankunft=S");
			} else {System.out.println("Fehler in makroSchrittXXFF, case 2 ankunft falsch");};
			break;
		} // case 2
		case 3: {
			if (ankunftsRichtung == "S") {
				System.out.println("Fehler in makroSchrittXXFF, case 3 ankunft=S");
			} else if (ankunftsRichtung=="E")  {
				turnRight();
				super.kara.move();
				if  (! betretungsversuchRechts())  {
					// Version 1, Betretungsversuch Rechts
					super.kara.move();
					turnRight();
					makroZurueckXXFF();
				};
				break;
			} else if (ankunftsRichtung=="N") {
				turnLeft();
				if  (! betretungsversuchLinks())  {
					// Version 2, Betretungsversuch links
					super.kara.move();
					if  (! betretungsversuchRechts())  {
						// Version 3, Betretungsversuch Rechts
						super.kara.move();
						turnRight();
						makroZurueckXXFF();
					};
				};
				break;
			} else if (ankunftsRichtung=="W") {
				makroZurueckXXFF();
			} else {System.out.println("Fehler in makroSchrittXXFF, case 3");};
			break;
		} // case 3
		case 4: {
			if (ankunftsRichtung=="W"){
				// Version 1, Betretungsversuch rechts
				turn();
				if  (! betretungsversuchRechts())  {
					turnRight();
					super.kara.move();
					turnRight();
					if  (! betretungsversuchLinks())  {
						// Version 2, Betretungsversuch links
						turnLeft();
						super.kara.move();
						turnRight();
						makroZurueckXXFF();
					};
				};
				break;
			} else if (ankunftsRichtung=="S") {
				System.out.println("Fehler in makroSchrittXXFF, case 4, ankunft=S");
			} else if (ankunftsRichtung=="E") {
				turnRight();
				super.kara.move();
				if  (! betretungsversuchRechts())  {
					// Version 3, Betretungsversuch rechts
					turnLeft();
					if  (! betretungsversuchLinks())  {
						// Version 4, Betretungsversuch links
						turnLeft();
						super.kara.move();
						turnLeft();
						if  (! betretungsversuchRechts())  {
							// Versuch rechts
							makroZurueckXXFF();
						}
					};
				};
				break;
			} else if (ankunftsRichtung=="N") {
				makroZurueckXXFF();
				break;
			} else {System.out.println("Fehler in makroSchrittXXFF, case 4");};
			break;
		}
		}; // switch ruecknr
	};// makroSchrittXXFF



	/**
	 * Handles type 2 with at most one entry attempt. Going forward, Kara turns towards the arrival
	 * side and tries once; on failure it switches to backward mode, marks the cell, turns and
	 * steps out unless a tree blocks it. Going backward, the leaf check decides whether to stop.
	 */
	public void makroSchrittXAFX() {
		System.out.println("+++ makroSchrittXAFX +++");
		if (vorwaerts) { // vorwärts
			if (ankunftsSeite == "Links"){
				turnLeft();
				if (! betretungsversuchLinks()) {
					vorwaerts = false;
					markiere();
					turnRight();
					if (super.kara.treeFront()) {
						abschluss();
					} else {
						super.kara.move();
						makrofeldSeite = "Rechts";
						karaTeilPos = "NW"; 
					};
				};
			} else {
				turn();
				if (! betretungsversuchRechts()) {
					vorwaerts = false;
					markiere();
					turnLeft();
					if (super.kara.treeFront()) {
						abschluss();
					} else {
						super.kara.move() ;
						makrofeldSeite = "Links";
						karaTeilPos = "SE"; 
					};
				};
			}; // if
		} else {
			// Kara rueckwaerts: steht Kara auf einem Blatt, ist es fertig, sonst wird ein Blatt gelegt.
			if (super.kara.onLeaf()) {
				abschluss();
			}	 else {
				super.kara.putLeaf();
				// Arrival N takes a left turn before the exit step; any other arrival heading
				// takes a half turn.
				if (ankunftsRichtung=="N") {
					turnLeft();
					if  (super.kara.treeFront()) {
						abschluss ();
					} else {
						super.kara.move();
						makrofeldSeite = "Links";
						karaTeilPos = "SE"; 
					};
				} else {
					turn();
					if  (super.kara.treeFront()) {
						abschluss ();
					} else {
						super.kara.move();
						makrofeldSeite = "Rechts";
						karaTeilPos = "NW"; 
					};
				};
			}
		};
	};// makroSchrittXAFX


	/**
	 * Marks the start cell and, from the trees around it, places Kara so that phase2 knows its
	 * side, quadrant and heading. Trees ahead, right, left and behind (checked with treeRight
	 * after one right turn) end the run at once.
	 */
	public void phase1() {
		super.kara.putLeaf();                           // Startteil markieren
		if (super.kara.treeFront()) {                   // Kara blockiert von Baum vorne
			if (super.kara.treeRight()) {               // Kara blockiert von Baum rechts
				if (super.kara.treeLeft()) {            // Kara blockiert von Baum links
					turnRight();
					if (super.kara.treeRight()) {
						abschluss();
					} else {
						turnRight();
						// Until these assignments, karaRichtung is undef and every turn keeps it
						// undef, so the values are set outright.
						karaTeilPos = "SW";
						karaRichtung = "E";
						makrofeldSeite = "Rechts" ;
					};
				} else {
					/* Kara von keinem Baum links und blockiert von Baum vorne und rechts */
					turnLeft();
					karaTeilPos = "SE";
					karaRichtung = "W";
					makrofeldSeite = "Links";
				};
			} else {
				/* Kara nicht blockiert von Baum rechts und blockiert von Baum vorne */
				phase1Fall12(); 	
			};                           	
		} else {
			if (super.kara.treeLeft()) {
				/* Kara nicht blockiert von Baum vorne, aber von Baum links ==> turnLeft */
				turnLeft();
				phase1Fall12();    
			} else {

				// Open ahead and on the left: Kara steps forward, marks the cell and probes the
				// left to decide which side of a field it stands on.
				super.kara.move();
				markiere();
				turnLeft();
				if (super.kara.treeFront()) {           // Kara blockiert von Baum vorne
					turnLeft();
					super.kara.move();
					turnRight();
					super.kara.move();
					markiere();
					turnRight();
					karaTeilPos = "SW";
					karaRichtung = "N";
					makrofeldSeite="Links";
				}         else { 
					super.kara.move();
					markiere();
					turnLeft();
					super.kara.move();
					markiere();
					turnLeft();
					karaTeilPos = "SE";
					karaRichtung = "N";
					makrofeldSeite="Rechts";
				};
			};
		};
		System.out.println("+++ Ende phase1 +++");
		printSituation();
	}; // phase1


	/**
	 * Reached with a tree ahead and none on the right, either directly or after turning left
	 * towards a tree on the left. Kara steps right, marks the cell, and sets the starting side,
	 * quadrant and heading from the trees around it.
	 */
	public void phase1Fall12() {
		turnRight();
		super.kara.move();
		markiere();
		if (super.kara.treeLeft()) {           // Kara blockiert von Baum links
			if (super.kara.treeRight()) {       // Kara blockiert von Baum rechts
				zurueck();
				if (super.kara.treeLeft()){
					turnRight();
					karaTeilPos = "SW";
					karaRichtung = "N";
					makrofeldSeite = "Links";
				} else {
					turnLeft();
					super.kara.move();
					markiere();
					turnLeft();
					karaTeilPos = "SE";
					karaRichtung = "N";
					makrofeldSeite="Rechts";
				};                                     // if links frei
			} else {
				turnRight();
				super.kara.move();
				markiere();
				turnRight();
				if (! super.kara.treeFront())
				{super.kara.move();
				markiere();
				turnRight(); 
				} ;
				karaTeilPos = "SW";
				karaRichtung = "N";
				makrofeldSeite = "Links";
			}; // else
		} else {
			/* kein Baum links */
			turnLeft();
			super.kara.move();
			turnLeft();
			markiere();
			karaTeilPos = "SE";
			karaRichtung = "N";
			makrofeldSeite = "Rechts";
		};
	}           // Fall12



	/**
	 * vorwaerts starts true, so the search begins in forward mode. Each pass classifies the field
	 * Kara just reached, then acts on it.
	 */
	public void phase2() {
		System.out.println("+++ Beginn von phase2 +++");

		vorwaerts = true;
		while (! fertig) {
			normierePosition();
			System.out.println("+++ in phase2 nach normierePosition() +++");
			printSituation();
			makroSchritt();
			System.out.println("+++ in phase2 nach makroSchritt +++");
			printSituation();
		};// while

	};// phase2

	/**
	 * Dispatches on the type set by normierePosition; type 1 sets fertig directly, and any value
	 * without a case does nothing in this step.
	 */
	public void makroSchritt() {
		switch (makrofeldTypnummer) {
		case 1: {
			System.out.println("makrofeldTypnummer 1 BBBB Fehler");
			fertig = true;
			break;
		}

		case 2: {
			System.out.println("makrofeldTypnummer 2 X(X|M)FX");
			makroSchrittXAFX();
			break;
		}    
		case 3: {
			System.out.println("makrofeldTypnummer 3 XXFF");
			makroSchrittXXFF();
			break;
		}

		case 5: {
			System.out.println("makrofeldTypnummer 5 XFFF");	
			makroSchrittXFFF();
			break;
		}

		case 6: {
			System.out.println("makrofeldTypnummer 6 FFFF");
			makroSchrittFFFF();
			break;
		}
		}; // Switch 1
	};     // makroSchritt

	// Hauptprogramm:
	public void myProgram() {
		// If phase1 already calls abschluss, the loop in phase2 never runs.
		fertig = false;
		phase1();
		phase2(); 
	};       
}; // end of class
