// Stand-in for Diooto's settings (not served): what the viewer shows and from where.
package net.moyokoo.diooto.config;

public class DiootoConfig {
    public static final int PHOTO = 1;

    public int type = PHOTO;
    public String[] imageUrls = new String[0];
    public boolean immersive;
    public int position;
    public int headerSize;
}
