package ch.quadetia.kapps.javakaraide;

import unnamed.JavaKaraProgram;

/**
 * A small demo program: Kara starts at (0,0) and moves
 * forward until she stands in front of a tree.
 */
public class DemoJavaKaraProgram extends JavaKaraProgram
{
  public void myProgram()
  {
    // The loop ends only when treeFront reports a tree, so one must lie ahead.
    super.kara.setPosition(0,0);
    while (!super.kara.treeFront()) kara.move();
  }
  
  public static void main(String[] args)
  {
    JavaKaraProgram program = new DemoJavaKaraProgram();
    program.startApplication();
  }
  
}
