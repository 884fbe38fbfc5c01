package ch.quadetia.k2j.javakaraide;

import unnamed.JavaKaraProgram;

/**
 * Demo-Programm: veraendern Sie diesen Quellcode ganz nach Ihren 
 * Vorstellungen!
 */

public class DemoJavaKaraProgram extends JavaKaraProgram 
{
	public void myMainProgram() 
	{
		// Starts at cell 0,0. The loop below ends only when a tree is directly ahead of Kara.
		kara.setPosition(0,0);
		// bewegt Kara so lange, bis er zu einem Baum kommt
		while (!kara.treeFront()) {
			kara.move();
		}
	}
	
	
	//----- main als eigenstaendige Applikation - ignorieren
	public static void main(String[] args) {
		new DemoJavaKaraProgram().startApplication();
	}
}
