package de.mitavo.ui.j3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.image.TextureLoader;

import de.mitavo.algorithms.terrain.fbm.LandscapeRawDataContainer;
import de.brisarel.util.beans.PropertyChangeSender;
import de.brisarel.util.lang.MiniMax;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleStripArray;
import javax.media.j3d.Material;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.TransparencyAttributes;
import javax.swing.SwingUtilities;
import javax.vecmath.Color3f;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Terrain shape whose geometry generate rebuilds in the background and whose look selectAppearance
 * replaces. The bound property "working" is true while a rebuild runs.
 */
public class HeightField extends Shape3D implements PropertyChangeSender
{
    private static final Logger CLASS_LOGGER = LoggerFactory
			.getLogger(HeightField.class);
	private static final Logger EXCEPTION_LOGGER = LoggerFactory.getLogger("ExceptionCatcher");
	private Image texImg;

    // constructor: creates a new (empty) HeightField object
    public HeightField() 
    {
    	super();
		
    	// set permissions (to modify HF object later)
    	setCapability(ALLOW_APPEARANCE_WRITE);
    	setCapability(ALLOW_GEOMETRY_WRITE);
		pcs = new PropertyChangeSupport(this);
    }

	private PropertyChangeSupport pcs;
	private boolean working;

	public boolean isWorking()
	{
		return working;
	}

	/**
	 * Only selectAppearance(4) reads this image, and both generate methods overwrite it.
	 */
	public void setTexImage(Image image)
	{
		this.texImg = image;
	}

    // public method to create the shape (from image-data -> geometry)
    public void generate(Image terrainImg, Image texImg, float yScale, float uTileing, float vTileing, boolean calcNormalsFlag, final HeightFieldControl control )
    {
		// Disable the control and raise "working" on the calling thread, then build on a new
		// thread. The finished geometry, re-enabling and clearing "working" are handed back to the
		// Swing event thread. Each call starts its own thread.
		if(control != null) control.setEnabled(false);
		final boolean old=isWorking();
		working=true;
		pcs.firePropertyChange("working",old,isWorking());
		Runnable r=new Runnable()
		{
			public void run()
		    {
				HeightField.this.texImg=texImg;
				int w = terrainImg.getWidth(null);
				int h = terrainImg.getHeight(null);
		        int imgData[] = new int[w*h];              //color/height data from image
		        double coords[] = new double[w*h*3];        //vertex-coordinates array
		        float texcoords[] = new float[w*h*2];      //array of texture coordinates
		        Color3f colors[] = new Color3f[w*h*1];     //array of vertex-colors

				int pixIndex,x,y,n,k;
				double  transX; //x,z,y of translated vertex
				double  transY; //x,z,y of translated vertex
				double  transZ; //x,z,y of translated vertex

				CLASS_LOGGER.debug("Bilddaten werden konvertiert...");

		            // use java PixelGrabber to read image data
				PixelGrabber grabber = new PixelGrabber(terrainImg, 0, 0, w, h, imgData, 0, w);
				try {
					// If interrupted, the trace is printed and the unread pixels stay 0. Those
					// vertices end at height -yScale.
					grabber.grabPixels ();
				} 
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}

				CLASS_LOGGER.debug(" Done.");
				CLASS_LOGGER.debug("Vertex-Koordinaten werden berechnet...");

		        // create vertex coordinates from color/height data of image
				n = k = 0;                                          //n=coordinate index, k=color index
				for(y = 0; y < h; y++)
				{
					for(x = 0; x < w; x++)
					{
						// The grid is centred and w/2 is integer division. For w=5, x maps to
						// -1..1; for w=4, to -1..0.5. Z follows the same rule with h.
						pixIndex = x+y*w;                          //calculate pixelIndex

						//calculate x,y,z coordinates of vertex - scaling and translating the grid
						transX = (float)((x*1.0f-w/2)/(w/2));
						// Gray 128 is height 0. Gray 255 gives about 0.99*yScale and gray 0 gives
						// -yScale.
						transY = (float)((getVertexHeight(imgData, pixIndex) -128) / 128.0f* yScale);
						transZ = (float)((y*1.0f-h/2)/(h/2));

						//set up the coordinate-array
						coords[n++] = transX;
						coords[n++] = transY;
						coords[n++] = transZ;

		                // set up color array
		                colors[k++] = getVertexColor(imgData, pixIndex);
					}
				}
				CLASS_LOGGER.debug(" Done.");
				CLASS_LOGGER.debug( "Indizes werden berechnet...");

				// Each of the h-1 strips zigzags between row i and row i+1. For w=3 the first
				// strip is 0,3,1,4,2,5, hence w*2 indices per strip. With h below 2 there are no
				// strips.
				int[] indices = new int[w*(h-1)*2];        //IndexedGeomArray - Indices pointing to the coordinates
				int[] stripCounts = new int[h-1];          //array of stripcounts (number of vertex coordinates per strip)

				// setup index-array
				n = k = 0;      //n=index count, k=vertex index
				for(int i = 0; i < h-1; i++) {
					stripCounts[i] = w*2;
					for(int j = 0; j < w; j++) {
				  		indices[n++] = k;
						indices[n++] = (k+w);
						k++;
					}
				}

				CLASS_LOGGER.debug( " Done.");
				CLASS_LOGGER.debug( "Texture-Koordinaten werden berechnet...");

				// setup texture coordinates (2D-texture)
				float u_scale = uTileing * 1.0f/(w - 1);
				// Across a row, u runs from 0 to uTileing in w-1 steps; down the rows, v falls
				// from 1 to 1-vTileing. For example w=5 and uTileing=2 give u = 0, 0.5, 1, 1.5, 2.
				float v_scale = vTileing * 1.0f/(h - 1);
				float v = 1.0f;
				float u = 0.0f;

				n = 0;
				for(int i = 0; i < h; i++) {
					u = 0.0f;
					for (int j = 0; j < w; j++) {
						texcoords[n++] = u;
						texcoords[n++] = v;
						u += u_scale;
					}
					v -= v_scale;
				}

				// Only this branch puts texture coordinates and normals into the geometry. The
				// other branch carries coordinates and colours only.
				if(calcNormalsFlag)
				{
					CLASS_LOGGER.debug( " Done.");
					CLASS_LOGGER.debug( "Vertex-Normalen werden berechnet...");

					// generate normals
					GeometryInfo gi = new GeometryInfo(GeometryInfo.TRIANGLE_STRIP_ARRAY);

					// set coordinates
					gi.setCoordinates(coords);
					// One index array serves every attribute, because vertex k has its coordinate,
					// colour and texture coordinate all at position k.
					gi.setCoordinateIndices(indices);

					// set other infos (colors, tex-coords, strip-counts)
					gi.setColors(colors);
					gi.setColorIndices(indices);
					// one set (index 0) of 2D texture coordinates
					gi.setTextureCoordinateParams(1,2);
					gi.setTextureCoordinates(0,texcoords);
					gi.setTextureCoordinateIndices(0,indices);
					gi.setNormalIndices(indices);
					gi.setStripCounts(stripCounts);

					NormalGenerator ng = new NormalGenerator();
					ng.generateNormals(gi);
					CLASS_LOGGER.debug( " Done.");

					final GeometryArray result = gi.getGeometryArray();

					// The shape is changed only on the event thread. The control and "working" are
					// reset there after the geometry is in place.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							HeightField.this.setGeometry(result);
							if(control != null) control.setEnabled(true);
							boolean old=isWorking();
							working=false;
							pcs.firePropertyChange("working",old,isWorking());
						}
					}
							  );
				}
				else
				{
					final IndexedTriangleStripArray result = new IndexedTriangleStripArray(coords.length,GeometryArray.COORDINATES|GeometryArray.COLOR_3, indices.length, stripCounts);
					result.setCoordinates(0, coords);
					result.setCoordinateIndices(0, indices);
					result.setColors(0, colors);
					result.setColorIndices(0, indices);
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							HeightField.this.setGeometry(result);
							if(control != null) control.setEnabled(true);
							boolean old=isWorking();
							working=false;
							pcs.firePropertyChange("working",old,isWorking());
						}
					}
					);
				}
			}
		};
		Thread worker=new Thread(r);
		// A build that throws, e.g. for an image not loaded yet (width -1), keeps the old geometry
		// but still re-enables the control and clears "working" on the event thread.
		worker.setUncaughtExceptionHandler((t,e) -> {
			EXCEPTION_LOGGER.error(String.valueOf(e),e);
			SwingUtilities.invokeLater(() -> {
				if(control != null) control.setEnabled(true);
				boolean was=isWorking();
				working=false;
				pcs.firePropertyChange("working",was,isWorking());
			});
		});
		worker.start();
    }

public void generate(LandscapeRawDataContainer terrain, Image texImg, float yScale, float uTileing, float vTileing, boolean calcNormalsFlag,float seaLevel, final HeightFieldControl control )
{
	// Unlike the image variant, the texture image is stored on the calling thread before the
	// worker starts.
	this.texImg=texImg;
if(control != null) control.setEnabled(false);
		final boolean old=isWorking();
		working=true;
		pcs.firePropertyChange("working",old,isWorking());
		Runnable r=new Runnable()
		{
			public void run()
			{
				int w = terrain.getWidth();
				int h = terrain.getHeight();
		        double coords[] = new double[w*h*3];		//vertex-coordinates array
		        float texcoords[] = new float[w*h*2];		//array of texture coordinates
		        Color3f colors[] = new Color3f[w*h*1];		//array of vertex-colors

				int pixIndex,x,y,n,k;

				CLASS_LOGGER.debug(" Done.");
				CLASS_LOGGER.debug("Vertex-Koordinaten werden berechnet (" + w + "x" + h + ")...");

		        // create vertex coordinates from the height data of the terrain
				n = k = 0;                                          //n=coordinate index, k=color index
				MiniMax widthRange=new MiniMax(0,w);
				MiniMax depthRange=new MiniMax(0,h);
				MiniMax unitRange=new MiniMax(-1,1);
				for(y = 0; y < h; y++)
				{
					double transZ = depthRange.scaleIntoNewBoundaries(y,unitRange);
					for(x = 0; x < w; x++)
					{
						pixIndex = x+y*w;                          //calculate pixelIndex

						//calculate x,y,z coordinates of vertex - scaling and translating the grid
						double heightValue=terrain.getHeightfield()[pixIndex];
						double transX = widthRange.scaleIntoNewBoundaries(x,unitRange);
						// Height is heightValue minus 0.5, never below seaLevel, times yScale. For
						// example 0.9 with yScale 0.4 gives 0.16. The default seaLevel,
						// -Float.MAX_VALUE, flattens nothing.
						double transY = Math.max(seaLevel,(heightValue-0.5)) * yScale;

						//set up the coordinate-array
						coords[n++] = transX;
						coords[n++] = transY;
						coords[n++] = transZ;

		                // set up color array
						float gray=(float)heightValue;
		                // The raw height doubles as the gray level, so 0 is black and 1 is white.
		                colors[k++] =  new Color3f(gray,gray,gray);
					}
				}
				CLASS_LOGGER.debug( " Done.");
				CLASS_LOGGER.debug( "Indizes werden berechnet...");

				int[] indices = new int[w*(h-1)*2];        //IndexedGeomArray - Indices pointing to the coordinates
				int[] stripCounts = new int[h-1];          //array of stripcounts (number of vertex coordinates per strip)

				// setup index-array
				n = k = 0;      //n=index count, k=vertex index
				for(int i = 0; i < h-1; i++) {
					stripCounts[i] = w*2;
					for(int j = 0; j < w; j++) {
				  		indices[n++] = k;
						indices[n++] = (k+w);
						k++;
					}
				}

				CLASS_LOGGER.debug(" Done.");
				CLASS_LOGGER.debug( "Texture-Koordinaten werden berechnet...");

				// setup texture coordinates (2D-texture)
				float u_scale = uTileing * 1.0f/(w - 1);
				float v_scale = vTileing * 1.0f/(h - 1);
				float v = 1.0f;
				float u = 0.0f;

				n = 0;
				for(int i = 0; i < h; i++) {
					u = 0.0f;
					for (int j = 0; j < w; j++) {
						texcoords[n++] = u;
						texcoords[n++] = v;
						u += u_scale;
					}
					v -= v_scale;
				}

				if(calcNormalsFlag)
				{
					CLASS_LOGGER.debug(" Done.");
					CLASS_LOGGER.debug( "Vertex-Normalen werden berechnet...");

					// generate normals
					GeometryInfo gi = new GeometryInfo(GeometryInfo.TRIANGLE_STRIP_ARRAY);

					// set coordinates
					gi.setCoordinates(coords);
					gi.setCoordinateIndices(indices);

					// set other infos (colors, tex-coords, strip-counts)
					gi.setColors(colors);
					gi.setColorIndices(indices);
					// one set (index 0) of 2D texture coordinates
					gi.setTextureCoordinateParams(1,2);
					gi.setTextureCoordinates(0,texcoords);
					gi.setTextureCoordinateIndices(0,indices);
					gi.setNormalIndices(indices);
					gi.setStripCounts(stripCounts);

					
						// Running out of memory here is only printed. The geometry is still taken
						// from gi and set, and "working" is still cleared.
						try
						{
							NormalGenerator ng = new NormalGenerator();
							ng.generateNormals(gi);
						}
						catch(OutOfMemoryError err)
						{
							err.printStackTrace();
						}
					CLASS_LOGGER.debug(" Done.");

					final GeometryArray result = gi.getGeometryArray();

					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							HeightField.this.setGeometry(result);
							if(control != null) control.setEnabled(true);
							boolean old=isWorking();
							working=false;
							pcs.firePropertyChange("working",old,isWorking());
						}
					}
							  );
				}
				else
				{
					final IndexedTriangleStripArray result = new IndexedTriangleStripArray(coords.length,GeometryArray.COORDINATES|GeometryArray.COLOR_3 , indices.length, stripCounts);
					result.setCoordinates(0, coords);
					result.setCoordinateIndices(0, indices);
					result.setColors(0, colors);
					result.setColorIndices(0, indices);
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							HeightField.this.setGeometry(result);
							if(control != null) control.setEnabled(true);
							boolean old=isWorking();
							working=false;
							pcs.firePropertyChange("working",old,isWorking());
						}
					}
					);
				}
			}
		};
		(new Thread(r)).start();
    }

      // method to read vertex-color from image-data
      // calculates color values between 0.0 - 1.0  ( scaled by factor 1/128)
      private Color3f getVertexColor(int[] imageData, int imgIndex)
      {
                // Each channel 0..255 is scaled into 0..1, so 255 lands just under 1. The top byte
                // of the pixel is ignored.
                float b = 0 + (imageData[imgIndex]&0xFF) / 2.0f / 128.0f;
                float g = 0 + ((imageData[imgIndex]&0xFF00) >>> 8) / 2 / 128.0f;
                float r = 0 + ((imageData[imgIndex]&0xFF0000) >>> 16) / 2 / 128.0f;

                return new Color3f(r,g,b);
      }

	private int getVertexHeight(int[] imageData, int imgIndex)
	{
		// Height is the mean of red, green and blue, 0..255, e.g. (30,60,90) gives 60.
		return ((imageData[imgIndex]&0xFF) + ((imageData[imgIndex]&0xFF00)>>>8 )+ ((imageData[imgIndex]&0xFF0000)>>>16))/3;
	}

    // method to create the appearance (colors, texture, material, etc.)
    // creates appearance depending on appNr (0 = points, 1 = wireframe, 2 = vertex colors, 3 = flat shaded, 4 = textured)
    public void selectAppearance( int appNr) 
    {
    	// Every call builds a fresh Appearance that replaces the current one. An unknown appNr
    	// sets an empty Appearance.
    	Appearance app = new Appearance();

    	Color3f objColor;
		Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
		Color3f white = new Color3f(1.0f, 1.0f, 1.0f);

		switch(appNr) {
	 	 case 0:	// points
			objColor = new Color3f(0.2f, 0.2f, 1.0f);
		 	ColoringAttributes ca = new ColoringAttributes();
			ca.setColor(objColor);
                        app.setColoringAttributes(ca);
 
		 	PolygonAttributes pa = new PolygonAttributes();
			pa.setPolygonMode(PolygonAttributes.POLYGON_POINT);
			pa.setCullFace(PolygonAttributes.CULL_NONE);
			app.setPolygonAttributes(pa);

                        PointAttributes pta = new PointAttributes();
                        pta.setPointSize(5.0f);
                        app.setPointAttributes(pta);

			break;

		 case 1:	// wireframe

                        objColor = new Color3f(0.5f, 0.0f, 0.2f);
		 	ca = new ColoringAttributes();
			ca.setColor(objColor);
                        app.setColoringAttributes(ca);

		 	pa = new PolygonAttributes();
        		pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
			pa.setCullFace(PolygonAttributes.CULL_NONE);
			app.setPolygonAttributes(pa);
			break;

		 case 2:  // colors shaded
			ca = new ColoringAttributes();
                        // Default attributes keep the per-vertex colours with smooth shading.
                        app.setColoringAttributes(ca);
			break;

		 case 3: // flat shaded
                        ca = new ColoringAttributes();
			ca.setShadeModel(ColoringAttributes.SHADE_FLAT);
                        app.setColoringAttributes(ca);

                       // Ambient and Emissive light are determined from the ColoringObject of the Appearance and it ignores any Lights. 
                       // Every other light component is determined from all the Lights that affect the Shape3D.
                       // However, the user may override these components by creating a Material and providing the component values themselves.
		       Color3f ambient = new Color3f(0.0f, 0.3f, 0.1f);
		       Color3f specular = new Color3f(0.7f, 0.7f, 0.7f);
		       // The arguments are ambient, emissive black, diffuse white, specular, and shininess
		       // 75.
		       Material m = new Material( ambient, black, white, specular, 75.0f);
		       m.setLightingEnable(true);
		       app.setMaterial(m);
			break;

		 case 4:
			// Without a texture image, only the lit material below is applied.
			if(texImg!=null)
			{
			  TextureLoader loader = new TextureLoader(texImg, null);
       		  Texture tex = loader.getTexture();

	          app.setTexture(tex);
	
  		 	  TextureAttributes texAttr = new TextureAttributes();
	          texAttr.setTextureMode(TextureAttributes.MODULATE);
          	  app.setTextureAttributes(texAttr);
	
	          TransparencyAttributes tAttr = new TransparencyAttributes();
	          tAttr.setTransparencyMode(TransparencyAttributes.BLENDED);
	          app.setTransparencyAttributes(tAttr);

	          RenderingAttributes rAttr = new RenderingAttributes();
	          // Vertex colours are ignored, so the texture modulated by the lit material decides
	          // the colour.
	          rAttr.setIgnoreVertexColors(true);
	          app.setRenderingAttributes(rAttr);
			}

		       Color3f specular2 = new Color3f(0.7f, 0.7f, 0.7f);
 		       Material m2 = new Material( black, black, white, specular2, 85.0f);
		       m2.setLightingEnable(true);
                       app.setMaterial(m2);
			break;
                default:break;
		}

		// set the calculated Appearance for this HeightField object
		setAppearance(app);
    }

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		pcs.addPropertyChangeListener(l);
	}

	@Override
	public void addPropertyChangeListener(String name,PropertyChangeListener l)
	{
		pcs.addPropertyChangeListener(name,l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		pcs.removePropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(String name,PropertyChangeListener l)
	{
		pcs.removePropertyChangeListener(name,l);
	}
}
