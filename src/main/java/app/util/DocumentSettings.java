package app.util;

import gb.j0_2;
import gb.k_2;

import mb.l_2;
import mb.q3_2;
import mb.w2_2;

public class DocumentSettings extends w2_2 {

    /**
     * Fixed coordinates put the label at the same spot on every page.
     */
    @Override
    public void d(q3_2 writer, k_2 document) {
        // draws the "page N" label
        l_2.W(writer.a0(), 1, new j0_2("page " + document.n()),
                550.0F, 30, 0);
    }

}
