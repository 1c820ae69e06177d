package android.support.v7.widget.b;

import android.support.v7.b.o;
import android.support.v7.widget.bu;

/**
 * Each callback is forwarded to the target under a different method letter, so keep these pairings
 * when editing.
 */
public abstract class a_2 extends o  {

	final bu a;

	public a_2(bu target) {

		a = target;
	}

	@Override
	public void a(int position, int count) {

		a.c(position, count);
	}

	@Override
	public void b(int position, int count) {

		a.d(position, count);
	}

	@Override
	public void c(int fromPosition, int toPosition) {

		a.b(fromPosition, toPosition);
	}

	@Override
	public void d(int position, int count) {

		a.a(position, count);
	}
}
