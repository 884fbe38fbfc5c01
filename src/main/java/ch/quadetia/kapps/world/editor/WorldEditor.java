/*
 * Swing panel that edits a World shown in a WorldView and tracks whether it has unsaved changes. A
 * ModifiedTrackingWorldListener attached to the current world calls setModified, which records the
 * change and tells the EditorIoToolbar; before setEditorToolbar is called such changes are not
 * recorded. setWorld carries the old world's listeners over to the new one, while load, save and
 * newFile read, write or replace the world through the builder and outputter given to the
 * constructor and then reset the modified flag.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldListener;
import ch.quadetia.kapps.world.editor.io.WorldBuilderInterface;
import ch.quadetia.kapps.world.editor.io.WorldOutputterInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class WorldEditor extends JPanel implements EditorInterface
{

   private EditorIoToolbar ioToolbar;
   protected WorldView worldView;

   private TitledBorder border;

   private World world;
   private boolean modified;
   private WorldBuilderInterface worldBuilder;
   private WorldOutputterInterface worldOutputter;
   protected boolean worldNotEmpty;

   protected WorldListener worldListener = new ModifiedTrackingWorldListener(this);
   protected WorldListener worldDebugListener = new WorldDebugListener(this);

   public WorldEditor(WorldBuilderInterface worldBuilder, WorldOutputterInterface worldOutputter)
   {
      world = createWorld();
      worldView = createWorldView(world);
      // The toolbar is still unset here, so setWorld attaches worldListener without marking the
      // editor modified.
      setWorld(world);
      setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/worldeditor/bordertitle"));
      setLayout(new BorderLayout());
      add(worldView, BorderLayout.CENTER);
      this.worldBuilder = worldBuilder;
      this.worldOutputter = worldOutputter;
   }

   public void setModified()
   {
      if (ioToolbar != null)
      {
         modified = true;
         worldNotEmpty = true;
         ioToolbar.setModified(modified);
      }
   }

   public void setEditorToolbar(EditorIoToolbar toolbar)
   {
      // The toolbar may be set only once and never to null.
      Debug.check((toolbar != null), "WorldEditor.setEditorToolbar: toolbar == null");
      Debug.check((ioToolbar == null), "WorldEditor.setEditorToolbar: this.toolbar != null");
      ioToolbar = toolbar;
   }

   public EditorIoToolbar getEditorToolbar()
   {
      return ioToolbar;
   }

   public boolean hasContent()
   {
      return worldNotEmpty;
   }

   public void setWorld(World world)
   {
      Debug.check((world != null), "WorldEditor.setWorld: world == null");
      if (this.world != null)
      {
         // Listeners registered on the previous world are added to the new one so they keep
         // receiving events after the world is swapped.
         for (int i = 0; i < this.world.getListeners().size(); i++)
         {
            world.addWorldListener((WorldListener) this.world.getListeners().get(i));
         }
      }
      this.world = world;
      // The contains check keeps the tracking listener from being added twice, for example when it
      // was just copied over from the previous world.
      if (!this.world.getListeners().contains(worldListener))
      {
         this.world.addWorldListener(worldListener);
      }
      worldView.setWorld(world);
      revalidate();
      setModified();
   }

   public World getWorld()
   {
      return world;
   }

   public final WorldView getWorldView()
   {
      return worldView;
   }

   public Object getContent()
   {
      return world;
   }

   public void setContent(Object content)
   {
      Debug.check((content != null), "WorldEditor.setContent: content == null");
      Debug.check((content instanceof World), "WorldEditor.setContent: !content instanceof World");
      setWorld((World) content);
   }

   public boolean isModified()
   {
      return modified;
   }

   public void save(OutputStream out) throws Exception
   {
      worldOutputter.outputWorld(world, out);
      modified = false;
   }

   public boolean load(InputStream in) throws Exception
   {
      World world = worldBuilder.buildWorld(in);
      setWorld(world);
      // Must come after setWorld, which calls setModified and would otherwise leave a freshly
      // loaded world marked as modified.
      modified = false;
      worldNotEmpty = true;
      return true;
   }

   public void newFile()
   {
      // The old world is cleared before it is replaced; setWorld then marks the editor modified,
      // so both flags are reset afterwards.
      world.clearAll();
      setWorld(createWorld());
      worldView.setZoomFactor(1.0D);
      modified = false;
      worldNotEmpty = false;
   }

   protected World createWorld()
   {
      return new World(Configuration.getInstance().getInt("worldeditor/defaultsizex"), Configuration.getInstance().getInt("worldeditor/defaultsizey"));
   }

   protected WorldView createWorldView(World world)
   {
      return new WorldView(world);
   }
}
